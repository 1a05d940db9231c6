/*
 * Hosts the main tabbed status screen. onCreate creates the in-app update manager and starts an
 * immediate update when one is allowed. It then sets up the toolbar, user registration, rating
 * prompt, banner ad and notification permission. Tabs are built after a user id is known: either
 * the one stored in preferences, or one fetched by RegisterUserTask on a background thread and
 * then saved. Without network, a blocking dialog waits for the connection to return. The four
 * StatusListFragment fields let onActivityResult pass search results to the fragment whose tab is
 * showing, and the AdView follows the activity's pause, resume and destroy.
 */
package com.almelix.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;

import app.category.CategoryFragment;
import category.StatusListFragment;
import app.helper.ActionHelper;
import app.helper.ApiClient;
import app.helper.ApiResult;
import app.helper.AppUtils;
import app.helper.ParamKeys;
import app.helper.UrlHelper;
import rating.RatingDialog;
import app.rating.StringCallback;
import app.status.TabsAdapter;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    public AdView adView;
    public ViewPager viewPager;
    public StatusListFragment latestFragment, popularFragment, unknownFragment, favouriteFragment;
    public AppUpdateManager appUpdateManager;
    /**
     * Registered in a field initializer, so registration happens while the activity is
     * constructed, before it starts, as registerForActivityResult requires. The callback gets
     * whether POST_NOTIFICATIONS was granted and only reports that with a toast.
     */
    public final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    isGranted -> {
                        String toastText;
                        int toastDuration;

                        if (isGranted) {
                            // We can post notifications.
                            toastText = "Notifications permission granted";
                            toastDuration = Toast.LENGTH_SHORT;
                        } else {
                            // Inform the user that the app won't show notifications.
                            toastText = "Please grant Notification permission from App Settings.";
                            // The denial message stays up longer.
                            toastDuration = Toast.LENGTH_LONG;
                        }

                        Toast.makeText(MainActivity.this, toastText, toastDuration)
                                .show();
                    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The manager must exist before requestAppUpdateCheck runs, because that method
        // dereferences it.
        appUpdateManager = AppUpdateManagerFactory.create(appContext);
        requestAppUpdateCheck();

        initToolbarAndAds();
    }

    public final void requestAppUpdateCheck() {
        // The query is asynchronous: the listener runs later, when the update info arrives, and
        // onCreate carries on without waiting. No failure listener is attached, so a failed query
        // does nothing.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                appUpdateInfo -> {
                    // The flow starts in two cases. Either an update is available and the
                    // immediate type is allowed, or an immediate update that was already started
                    // is still in progress, so reopening the app resumes it.
                    if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
                            || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        startUpdateFlow(appUpdateInfo);
                    }
                });
    }

    public final void startUpdateFlow(AppUpdateInfo info) {
        try {
            // 124 is the request code, and onActivityResult matches the same literal to recognise
            // this result, so both places must change together.
            appUpdateManager.startUpdateFlowForResult(
                    info, AppUpdateType.IMMEDIATE, this, 124);
        } catch (IntentSender.SendIntentException e) {
            // If the update intent cannot be sent, the stack trace is printed and the app keeps
            // running its current version.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only these two request codes get extra handling; any other code reaches just the
        // superclass call above.
        switch (requestCode) {
            // The tab index when the result arrives picks the receiver: 0 latest, 1 popular, 2
            // unknown, 3 favourites. Index 4, the category tab, gets nothing. The null checks
            // cover fragments that have not been created yet.
            case ActionHelper.REQUEST_STATUS_LIST:
                // Forward the result to the fragment of the current tab
                if (viewPager.getCurrentItem() == 0) {
                    if (latestFragment != null)
                        latestFragment.onSearchResult(data);
                } else if (viewPager.getCurrentItem() == 1) {
                    if (popularFragment != null)
                        popularFragment.onSearchResult(data);
                } else if (viewPager.getCurrentItem() == 2) {
                    if (unknownFragment != null)
                        unknownFragment.onSearchResult(data);
                } else if (viewPager.getCurrentItem() == 3) {
                    if (favouriteFragment != null)
                        favouriteFragment.onSearchResult(data);
                }
                break;
            case 124:
                // Result of the in-app update flow
                String msg = "";
                if (resultCode == RESULT_OK) {
                    msg += "Update success! Result Code: " + resultCode;
                } else if (resultCode == RESULT_CANCELED) {
                    msg += "Update canceled by user! Result Code: " + resultCode;
                } else {
                    msg += "Update Failed! Result Code: " + resultCode;
                    // When the update neither succeeded nor was cancelled, the check runs again,
                    // which restarts the immediate flow if an update is still reported.
                    requestAppUpdateCheck();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_more_option_item, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // adView is created in initToolbarAndAds. Destroying it before super.onDestroy releases
        // the banner along with the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.itemVideoMenu) {
            // The video item opens a category listing, passing a fixed id, an empty list and the
            // title shown.
            ActionHelper.openCategoryPosts(appContext, "48", new ArrayList<>(), "Video Status");
        } else if (item.getItemId() == R.id.itemMoreOptions) {
            startActivity(new Intent(appContext, MoreOptionsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    public final void initToolbarAndAds() {
        Toolbar toolbar = findViewById(R.id.toolbarMain);
        toolbar.setTitle(appContext.getString(R.string.app_name));
        setSupportActionBar(toolbar);

        // This runs before the rating, ad and permission steps. When registration is needed,
        // though, the tabs appear only later, once RegisterUserTask finishes.
        checkUserAndLoad();

        // Rating dialog
        RatingDialog ratingDialog = RatingDialog.with(this);
        ratingDialog.setThreshold(5).setSessionLimit(10);
        ratingDialog.setFeedbackEnabled(true);
        // The callback text is the feedback typed in the rating dialog, and an empty string sends
        // nothing. Otherwise the body puts the device block first, then the text under a
        // "Feedback:" line.
        ratingDialog.setOnFeedbackListener(new StringCallback() {
            @Override
            public void onResult(String text) {
                if (!text.equals("")) {
                    String deviceInfo = "Device Info:";
                    deviceInfo += "\n Model (and Product): " + Build.MODEL;
                    deviceInfo += "\n OS Version: " + Build.VERSION.RELEASE;
                    deviceInfo += "\n OS API Level: " + Build.VERSION.SDK_INT;
                    deviceInfo += "\n Device: " + Build.DEVICE;
                    deviceInfo += "\n \n ";

                    // Uri.fromParts builds a mailto URI that already holds the recipient, so no
                    // EXTRA_EMAIL extra is added here.
                    Intent intentEmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
                    intentEmail.putExtra(Intent.EXTRA_SUBJECT, "Daily Status App Feedback");
                    intentEmail.putExtra(Intent.EXTRA_TEXT, deviceInfo + "Feedback:" + "\n" + text);
                    startActivity(Intent.createChooser(intentEmail, "Send Feedback..."));
                }
            }
        });
        ratingDialog.showIfNeeded();

        // Ad layout view
        View adLayoutView = findViewById(R.id.adMobView);

        // Created even when no ad will load, so once this method has run the pause, resume and
        // destroy calls act on a real object.
        adView = new AdView(appContext);
        // The container starts hidden and becomes visible only with network on a non-emulator
        // device, so otherwise no empty banner space is left.
        adLayoutView.setVisibility(View.GONE);

        // Show ads
        if (AppUtils.isNetworkAvailable(appContext) && AppUtils.isNotEmulator(appContext)) {
            // Show layout View
            adLayoutView.setVisibility(View.VISIBLE);

            //sizing the adView
            adView.setAdSize(getBannerAdSize());
            // Size and unit id are set before loadAd, which needs both.
            adView.setAdUnitId(getString(R.string.banner_bottom_ads_unit_id));
            ((RelativeLayout) adLayoutView).addView(adView);

            //Request AD
            AdRequest adRequest = new AdRequest.Builder().build();

            //load adView banner
            adView.loadAd(adRequest);
        }
        // The same API-level check is repeated inside checkNotificationPermission. Either guard
        // keeps the request off older versions, where POST_NOTIFICATIONS is not a runtime
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkNotificationPermission();
        }
    }

    public final void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            // If the user refused before, a dialog explains first: OK dismisses it and launches
            // the request, Cancel only dismisses it. Otherwise the system prompt appears at once.
            // In every case, permissionLauncher's callback reports the final outcome.
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                new AlertDialog.Builder(appContext)
                        .setMessage("App can't post notifications without Post Notifications permission.")
                        .setPositiveButton(
                                android.R.string.ok,
                                (dialog, which) ->
                                        requestPostNotificationPermission(
                                                Manifest.permission.POST_NOTIFICATIONS, dialog, which))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissDialog(dialog, which))
                        .create()
                        .show();
            } else {
                // Directly ask for the permission
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Matches the dialog click listener signature; the which argument is not used.
     */
    private static void dismissDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    private void requestPostNotificationPermission(
            final String permission, final DialogInterface dialog, final int which) {
        dialog.dismiss();
        permissionLauncher.launch(permission);
    }

    public final void checkUserAndLoad() {
        // The empty default means no id has been stored yet, which the check below turns into a
        // registration.
        String userId = preferences.getString(ParamKeys.userIdKey, "");
        // Network is checked before either branch, so a stored id does not skip the no-internet
        // dialog.
        if (AppUtils.isNetworkAvailable(appContext)) {
            if ("".equals(userId)) {
                new RegisterUserTask().execute();
            } else {
                setupViewPager();
            }
        } else {
            showNoInternetDialog();
        }
    }

    public void showNoInternetDialog() {
        // Not cancelable, so back or outside taps cannot close it. OK closes it only once the
        // network is back and then re-runs checkUserAndLoad; otherwise the tap does nothing.
        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_internet_connection_layout);
        TextView tvMessage = dialog.findViewById(R.id.txtMsg);
        tvMessage.setText(getString(R.string.msg_internet_connection_not_available));
        final Button btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(appContext)) {
                    dialog.dismiss();
                    checkUserAndLoad();
                }
            }
        });
        dialog.show();
    }

    public final void setupViewPager() {
        // Each call creates new fragments and a new adapter, replacing the fields onActivityResult
        // reads.
        viewPager = findViewById(R.id.viewPager);
        TabsAdapter mTabAdapter = new TabsAdapter(getSupportFragmentManager());
        TabLayout tabLayout = findViewById(R.id.tabs);

        latestFragment = new StatusListFragment();
        Bundle gLatest = new Bundle();
        // Each status tab takes its "getData" argument from a string resource passed through
        // UrlHelper.base64Roundtrip. The order of the addFragment calls fixes the tab indices 0 to
        // 3 that onActivityResult depends on.
        gLatest.putString("getData", UrlHelper.base64Roundtrip(appContext.getString(R.string.DS_GM)));
        latestFragment.setArguments(gLatest);
        mTabAdapter.addFragment(latestFragment, "Latest");

        popularFragment = new StatusListFragment();
        Bundle gTrending = new Bundle();
        gTrending.putString("getData", UrlHelper.base64Roundtrip(appContext.getString(R.string.DS_isMV)));
        popularFragment.setArguments(gTrending);
        mTabAdapter.addFragment(popularFragment, "Popular");

        unknownFragment = new StatusListFragment();
        Bundle gUnknown = new Bundle();
        gUnknown.putString("getData", UrlHelper.base64Roundtrip(appContext.getString(R.string.DS_isNMV)));
        unknownFragment.setArguments(gUnknown);
        mTabAdapter.addFragment(unknownFragment, "Unknown");

        favouriteFragment = new StatusListFragment();
        Bundle gFavourite = new Bundle();
        gFavourite.putString("getData", UrlHelper.base64Roundtrip(appContext.getString(R.string.DS_MF)));
        favouriteFragment.setArguments(gFavourite);
        mTabAdapter.addFragment(favouriteFragment, "Most Favourites");

        // The category tab is fifth, index 4, and is not kept in a field, so it receives no search
        // results.
        mTabAdapter.addFragment(new CategoryFragment(), "Category");
        viewPager.setAdapter(mTabAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, matching the
        // lifecycle order.
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    /**
     * An inner class, so it holds the activity; the lint warning about that is suppressed. It
     * sends the device's Android id to the server in the background, then on the main thread
     * stores the returned user id and builds the tabs.
     */
    @SuppressLint("StaticFieldLeak")
    public class RegisterUserTask extends AsyncTask<Void, Void, Void> {
        public ApiResult response = new ApiResult();
        public String responseJson = "";
        public String userId = "";

        public RegisterUserTask() {
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Runs off the main thread, so the network call does not block the UI.
                response = ApiClient.addMediaUser(appContext, AppUtils.getAndroidId(appContext));
                if (!response.failed) {
                    responseJson = (String) response.data;
                    JSONObject jsonObject = new JSONObject(responseJson);
                    // Status "200" or "101" counts as success and yields user_id, while "400" or
                    // "404" marks failure. Any other status leaves userId empty, which
                    // onPostExecute treats as nothing to do.
                    if (jsonObject.getString("status").equals("200") || jsonObject.getString("status").equals("101")) {
                        userId = jsonObject.getString("user_id");
                        response.failed = false;
                    } else if (jsonObject.getString("status").equals("400") || jsonObject.getString("status").equals("404")) {
                        response.failed = true;
                    }
                }
            } catch (Exception e) {
                // Any exception, such as unparsable JSON or a missing key, marks the request as
                // failed.
                response.failed = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Tabs are built only when the request did not fail and a non-empty user id came back;
            // otherwise nothing happens here.
            if (!response.failed) {
                if (userId != null && !userId.equals("")) {
                    // The id is saved before the tabs are built, so later launches take the
                    // stored-id branch in checkUserAndLoad and skip registration.
                    preferences.edit().putString(ParamKeys.userIdKey, userId).apply();
                    setupViewPager();
                }
            }
        }
    }       // End RegisterUserTask
}
