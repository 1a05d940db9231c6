package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.almelix.app.Bean.CategoryBean;
import com.almelix.app.Bean.StatusBean;
import com.almelix.app.CategoryWiseStatusActivity;
import com.almelix.app.FavouritesActivity;
import com.almelix.app.FeedbackActivity;
import com.almelix.app.SettingsActivity;
import com.almelix.app.StatusListActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens the app's screens and outside apps. Callers often pass the application context or a
 * stored one, so every start goes through startActivity below.
 */
public class ActionHelper {

    /** The request code that every caller's onActivityResult handles for StatusListActivity. */
    public static final int REQUEST_STATUS_LIST = 12;

    private static final String FILE_PROVIDER_AUTHORITY = "com.almelix.app.fileprovider";

    // region ---------- the app's screens ----------

    public static void openCategory(Context context, String id, ArrayList<CategoryBean.SubCatIdBean> subCatId, String name) {
        Intent intent = new Intent(context, CategoryWiseStatusActivity.class);
        intent.putExtra("mCatId", id);
        intent.putParcelableArrayListExtra("mSubCatArr", subCatId);
        intent.putExtra("mCatTitle", name);
        startActivity(context, intent);
    }

    public static void openCategoryPosts(Context context, String id, ArrayList<CategoryBean.SubCatIdBean> subCatId, String name) {
        openCategory(context, id, subCatId, name);
    }

    /** Opens a sub-category's posts; the strip keeps showing the same sub-categories. */
    public static void openPost(Context context, String id, ArrayList<CategoryBean.SubCatIdBean> subCatId, String name) {
        openCategory(context, id, subCatId, name);
    }

    /**
     * Opens the full-screen list at position. type is the list type used to load more pages.
     * From an activity it is started for a result, which returns the list under request code 12.
     */
    public static void openStatus(Context context, ArrayList<StatusBean> statuses, int position, String type) {
        Intent intent = new Intent(context, StatusListActivity.class);
        intent.putParcelableArrayListExtra("mStatusArray", statuses);
        intent.putExtra("mPosition", position);
        intent.putExtra("mType", type);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_STATUS_LIST);
        } else {
            startActivity(context, intent);
        }
    }

    public static void openFavourite(Context context, ArrayList<StatusBean> statuses, int position, String type) {
        openStatus(context, statuses, position, type);
    }

    public static void openFavourites(Context context) {
        startActivity(context, new Intent(context, FavouritesActivity.class));
    }

    public static void openSettings(Context context) {
        startActivity(context, new Intent(context, SettingsActivity.class));
    }

    public static void openFeedback(Context context) {
        startActivity(context, new Intent(context, FeedbackActivity.class));
    }

    // endregion

    // region ---------- links ----------

    public static void openUrl(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openLink(Context context, String url) {
        openUrl(context, url);
    }

    public static void openUpdateUrl(Context context, String url) {
        openUrl(context, url);
    }

    public static void openPlayStoreListing(Context context) {
        openUrl(context, storeLink(context));
    }

    public static void rateApp(Context context) {
        openPlayStoreListing(context);
    }

    public static void openYoutubeChannel(Context context) {
        openUrl(context, "https://links.example/youtube");
    }

    public static void openFacebookPage(Context context) {
        openUrl(context, "https://links.example/facebook");
    }

    public static void openInstagramPage(Context context) {
        openUrl(context, "https://links.example/instagram");
    }

    /** The app's store listing, also added to the "WithLink" shares. */
    private static String storeLink(Context context) {
        return "https://links.example/store?id=" + context.getPackageName();
    }

    // endregion

    // region ---------- sharing ----------

    public static void shareApp(Context context) {
        shareText(context, storeLink(context));
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(context, intent);
    }

    public static void shareTextWithLink(Context context, String text) {
        shareText(context, text + "\n\n" + storeLink(context));
    }

    public static void shareFile(Context context, String filePath) {
        shareFile(context, filePath, null);
    }

    public static void shareFileWithLink(Context context, String filePath) {
        shareFile(context, filePath, storeLink(context));
    }

    /**
     * Sends the file through a content URI (current Android refuses file URIs), readable by the
     * receiving app; text, when given, goes with it.
     */
    private static void shareFile(Context context, String filePath, String text) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(AppUtils.getMimeType(filePath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(context, intent);
    }

    // endregion

    /** Outside an activity there is no task to start in, so a new one is asked for. */
    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
