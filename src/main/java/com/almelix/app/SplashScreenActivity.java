/*
 * Gates app start on remote configuration. Each time the screen resumes, it either fetches and
 * activates remote config or shows a blocking no-internet dialog. After a fetch, a few values are
 * saved to preferences, and a fixed precedence picks what happens next: new-app dialog,
 * server-error dialog, update dialog, or the main screen. The static dialog and navigation helpers
 * all use the inherited appContext. proceedToMain finishes the splash after opening MainActivity.
 */
package com.almelix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.helper.ActionHelper;
import app.helper.AppUtils;
import app.helper.ParamKeys;

public class SplashScreenActivity extends BaseActivity {

    public FirebaseRemoteConfig remoteConfig;
    // the no-internet dialog on screen, so a later resume does not stack another
    private Dialog noInternetDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen_layout);
        AppUtils.setStatusBarColor(SplashScreenActivity.this, R.color.white);
        remoteConfig = FirebaseRemoteConfig.getInstance();

    }

    /**
     * Runs on every return to the foreground, so the network check and the fetch repeat each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isNetworkAvailable(appContext)) {
            fetchRemoteConfig();
        } else {
            showNoInternetDialog();
        }
    }

    public void fetchRemoteConfig() {
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // Fetches within 60 seconds of the last one are served from the cached config.
        configSettings.setMinimumFetchIntervalInSeconds(60L);
        remoteConfig.setConfigSettingsAsync(configSettings.build());
        // The XML defaults supply any key missing from the fetched config.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The listener is tied to this activity, so it is dropped once the activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean isNewApp = remoteConfig.getBoolean(ParamKeys.isNewAppKey);
                    boolean isUpdate = remoteConfig.getBoolean(ParamKeys.isUpdateKey);
                    boolean isServerProblem = remoteConfig.getBoolean(ParamKeys.serverProblemKey);
                    String updateUrl = remoteConfig.getString(ParamKeys.updateUrlKey);
                    String version = remoteConfig.getString(ParamKeys.versionKey);
                    String baseUrl = remoteConfig.getString(ParamKeys.baseUrlKey);
                    String newAppDwldMsg = remoteConfig.getString(ParamKeys.newAppDownloadMessageKey);
                    String dsHeaderPostData = remoteConfig.getString(ParamKeys.dsHeaderPostDataKey);
                    String bannerAdsSize = remoteConfig.getString(ParamKeys.bannerAdsSizeKey);

                    // The values are saved before any branch, so they are stored even when a
                    // dialog then holds the user on this screen.
                    preferences.edit().putString("pref_app_base_url", baseUrl).apply();
                    preferences.edit().putString("ds_header_post_data_json", dsHeaderPostData).apply();
                    preferences.edit().putString("is_banner_ads_size", bannerAdsSize).apply();

                    // The new-app flag takes priority, then server problem, then update; with none
                    // set, the app goes on to the main screen.
                    if (isNewApp) {
                        showUpdateDialog(appContext.getString(R.string.new_app_available_title_text),
                                newAppDwldMsg,
                                appContext.getString(R.string.app_update_dialog_download_btn_text),
                                appContext.getString(R.string.app_update_dialog_cancel_btn_text),
                                updateUrl);
                    } else if (isServerProblem) {
                        showTechnicalErrorDialog();
                    } else if (isUpdate) {
                        String currentVersionName = getAppVersion(SplashScreenActivity.this, appContext);
                        // Check the version with the current installed version
                        if (!TextUtils.equals(version, currentVersionName)) {
                            showUpdateDialog(appContext.getString(R.string.app_update_dialog_title_text),
                                    appContext.getString(R.string.app_update_dialog_message_text),
                                    appContext.getString(R.string.app_update_dialog_update_btn_text),
                                    appContext.getString(R.string.app_update_dialog_cancel_btn_text),
                                    updateUrl);

                        } else {
                            proceedToMain();
                        }
                    } else {
                        proceedToMain();
                    }
                } else {
                    // A failed fetch still moves on to the main screen, using whatever config was
                    // already active.
                    proceedToMain();
                }
            }
        });

    }

    public void showNoInternetDialog() {
        // Returns early while a previous no-internet dialog is still showing.
        if (noInternetDialog != null && noInternetDialog.isShowing())
            return;

        final Dialog dialog = new Dialog(appContext);
        noInternetDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so OK is the only way out, and it works only once a
        // network is available.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_internet_connection_layout);
        Button btnOk = dialog.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(appContext)) {
                    dialog.dismiss();
                    // Calls onResume directly to re-run the network check and the fetch.
                    onResume();
                }
            }
        });

        dialog.show();
    }


    public static String getAppVersion(SplashScreenActivity splashScreenActivity, Context applicationContext) {
        return splashScreenActivity.getVersionName(applicationContext);
    }

    public final String getVersionName(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
            if (version != null && !version.equals("")) {
                // Removes every letter and hyphen from the name, e.g. "2.4.1-beta" becomes
                // "2.4.1". The result is an empty string if the package lookup fails.
                version = version.replaceAll("[a-zA-Z]|-", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static void showTechnicalErrorDialog() {
        showServerErrorDialog();
    }

    public static void showUpdateDialog(String title, String message, String positiveBtnTagName, String negativeBtnTagName, final String updateUrl) {
        showDialog(title, message, positiveBtnTagName, negativeBtnTagName, updateUrl);
    }

    public static void showServerErrorDialog() {
        // It cannot be cancelled, so Exit is its only button, and it ends the app.
        new AlertDialog.Builder(appContext)
                .setTitle("Daily Status Alert!")
                .setMessage("Due to some technical problems we are unable to process your request currently. please try after some time thank you.")
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Kills the process, then calls System.exit with status 1.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);

                    }
                })
                .show();
    }

    public static void showDialog(String title, String message, String positiveBtnTagName, String negativeBtnTagName, final String updateUrl) {

        new AlertDialog.Builder(appContext)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveBtnTagName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button opens the given URL and does not move on. Only the
                        // negative button continues to the main screen.
                        ActionHelper.openUpdateUrl(appContext, updateUrl);
                    }
                })
                .setNegativeButton(negativeBtnTagName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        proceedToMain();
                    }
                })
                .show();
    }

    public static void openMainActivity() {

        // Waits 500 ms on the Handler of the calling thread, which here is the UI thread from the
        // dialog and task callbacks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(appContext, MainActivity.class);
                // appContext is cast to an Activity and finished, which takes the splash out of
                // the back stack.
                appContext.startActivity(intent);
                ((Activity) appContext).finish();


            }
        }, 500);
    }

    public static void proceedToMain() {
        openMainActivity();
    }
}
