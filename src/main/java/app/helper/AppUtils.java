/*
 * Static helpers shared across the app for device and package info, URL type checks, connectivity,
 * and small UI tasks such as dialogs, snackbars, fonts and status bar color. Nothing is
 * instantiated: each method takes the Context, View or Activity it works on. The only shared state
 * is the random generator that pickRandom draws from.
 */
package app.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import java.net.URLConnection;
import java.util.List;
import java.util.Random;

public class AppUtils {

    /**
     * One generator shared by all pickRandom calls.
     */
    public static Random random = new Random();

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context){
        // Reads the per-device secure setting; isNotEmulator compares against this value.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getMimeType(String url){
        String mimeType = null;
        // For "clip.mp4" the extension is "mp4", which maps to "video/mp4"; an extension with no
        // known mapping yields null.
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if(ext != null){
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return mimeType;
    }

    public static boolean isVideoUrl(String url){
        // The guess uses only the name, so "movie.mp4" gives true, while a URL without a
        // recognized video extension gives false.
        String type = URLConnection.guessContentTypeFromName(url);
        return type!=null && type.startsWith("video");
    }

    public static String getVersionName(Context context)
    {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    // Returns false for the listed Android device ids.
    public static boolean isNotEmulator(Context context){
        // Matching is exact and case-sensitive on the whole id.
        String id = getAndroidId(context);
        return !id.equals("df0c67073bb36803") && !id.equals("da6c6e8d046ea099") && !id.equals("4e2c61bb736c3aa");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available; no active network gives null and
        // so false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Matches the DialogInterface.OnClickListener signature so it can serve as a button callback;
     * which is ignored.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void applyLegacyFont(Context context, TextView textView){
        // Only devices below API 21 get the bundled font, and the asset is loaded again on each
        // call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/GUJARATI.ttf");
            textView.setTypeface(typeface);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The status bar color only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
            // and translucent status cleared; older devices keep their default bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // color is a color resource id that is resolved here, not an ARGB value.
            window.setStatusBarColor(activity.getResources().getColor(color));
        }
    }

    public static void applyTextStyleFromPrefs(SharedPreferences sharedPreferences, TextView textView){
        // The style is stored under the key "Normal", and any value other than the three cases
        // leaves the typeface untouched. Passing the current typeface keeps its family and changes
        // only the style.
        switch(sharedPreferences.getString("Normal", "Normal")){
            case "Normal":
                textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                break;
            case "Bold":
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                break;
            case "Italic":
                textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                break;
        }
    }

    public static void showAlert(Context context, String title, String message){
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // An empty title becomes "Alert!"; title must not be null because equals is called on it.
        alertDialog.setTitle(title.equals("") ? "Alert!" : title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                (dialog, which) -> AppUtils.dismissDialog(dialog, which));
        alertDialog.show();
    }

    public static void showSnackbar(View view, String text){
        // Null or empty text shows nothing.
        if(text!=null && !text.equals(""))
            Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }

    public static int pickRandom(List<Integer> list){
        // nextInt(size) gives an index from 0 to size-1, so a list of 3 picks index 0, 1 or 2
        // evenly; an empty list makes nextInt throw IllegalArgumentException.
        return list.get(random.nextInt(list.size()));
    }

}
