/*
 * Drives the settings screen, where message size and style are picked from bottom sheets and an
 * update check can be started. initViews builds the two sheets once and wires their list clicks,
 * which write the choice to the inherited preferences and refresh the matching label. onClick only
 * shows those sheets or starts UpdateCheckTask. The task scrapes the store listing on a worker
 * thread and compares the scraped version with the installed one in onPostExecute. On API 33 and
 * above, a notification row also opens the system notification settings for this package.
 */
package com.almelix.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.almelix.app.Utils.BottomSheetListView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.IOException;

import app.helper.ActionHelper;
import app.helper.AppUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    public ProgressBar pBarLoading;
    /**
     * Both sheets are built once in initViews and reused; onClick shows one only if it is not
     * already on screen.
     */
    public BottomSheetDialog bottomSizeSheet, bottomStyleSheet;
    /**
     * Each string is both the list label and the value stored in preferences; a tapped row's
     * position indexes straight into this array.
     */
    public String[] itemsSize = {"12", "14", "16", "18", "20", "22"};
    public String[] itemsStyle = {"Normal", "Bold", "Italic"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_layout);
        initViews();
    }

    public final void initViews() {
        Toolbar toolbar = findViewById(R.id.tbSettings);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.tb_settings_title_text);
        }
        final TextView txtMsgSize = findViewById(R.id.txtMsgSize);
        txtMsgSize.setOnClickListener(this);


        final TextView txtMsgStyle = findViewById(R.id.txtMsgStyle);
        txtMsgStyle.setOnClickListener(this);

        TextView txtAppUpdateCheck = findViewById(R.id.txtAppUpdateCheck);
        txtAppUpdateCheck.setOnClickListener(this);

        // The notification settings row and its divider are shown only from API 33 (TIRAMISU) and
        // hidden on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            findViewById(R.id.layoutPostNotification).setVisibility(View.VISIBLE);
            findViewById(R.id.viewPostNotify).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutPostNotification).setOnClickListener(v -> onPostNotifyClick(v));
        } else {
            findViewById(R.id.layoutPostNotification).setVisibility(View.GONE);
            findViewById(R.id.viewPostNotify).setVisibility(View.GONE);
        }
        pBarLoading = findViewById(R.id.pBarLoading);

        // The preference key "18" holds the chosen size and "Normal" holds the chosen style; each
        // key is also its own default value.
        txtMsgSize.setText(preferences.getString("18", "18"));
        txtMsgStyle.setText(preferences.getString("Normal", "Normal"));
        // The style label is drawn in the stored style, so it previews the current choice.
        AppUtils.applyTextStyleFromPrefs(preferences, txtMsgStyle);

        bottomSizeSheet = new BottomSheetDialog(appContext);
        bottomSizeSheet.setContentView(R.layout.bottom_sheet_view);
        BottomSheetListView msgSizeListView = bottomSizeSheet.findViewById(R.id.listViewBtmSheet);
        OptionsAdapter adapter = new OptionsAdapter(appContext, itemsSize);
        msgSizeListView.setAdapter(adapter);
        msgSizeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position picks the stored value, e.g. tapping the third row stores "16". The
                // label is then read back from preferences, so it shows what was saved.
                preferences.edit().putString("18", itemsSize[position]).apply();
                txtMsgSize.setText(preferences.getString("18", "18"));
                if (bottomSizeSheet.isShowing()) {
                    bottomSizeSheet.dismiss();
                }
            }
        });
        bottomStyleSheet = new BottomSheetDialog(appContext);
        bottomStyleSheet.setContentView(R.layout.bottom_sheet_view);
        BottomSheetListView msgStyleListView = bottomStyleSheet.findViewById(R.id.listViewBtmSheet);
        adapter = new OptionsAdapter(appContext, itemsStyle);
        msgStyleListView.setAdapter(adapter);
        msgStyleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After storing, the style is applied to the label again so its preview follows
                // the new choice at once.
                preferences.edit().putString("Normal", itemsStyle[position]).apply();
                txtMsgStyle.setText(preferences.getString("Normal", "Normal"));
                AppUtils.applyTextStyleFromPrefs(preferences, txtMsgStyle);
                if (bottomStyleSheet.isShowing()) {
                    bottomStyleSheet.dismiss();
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in initViews reach this switch; any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.txtMsgSize:
                if (!bottomSizeSheet.isShowing()) {
                    bottomSizeSheet.show();
                }
                break;
            case R.id.txtMsgStyle:
                if (!bottomStyleSheet.isShowing()) {
                    bottomStyleSheet.show();
                }
                break;
            case R.id.txtAppUpdateCheck:

                // The task starts only when a network is available; otherwise a toast is shown and
                // nothing is fetched.
                if (AppUtils.isNetworkAvailable(BaseActivity.appContext)) {
                    new UpdateCheckTask().execute();
                } else {
                    Toast.makeText(BaseActivity.appContext, getString(R.string.msg_internet_conn), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }


    /**
     * Backs both bottom sheet lists; each OptionsAdapter shows one string array, one row per
     * entry.
     */
    public class OptionsAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public String[] items;
        public Context context;

        public OptionsAdapter(Context ctx, String[] items) {
            this.items = items;
            this.context = ctx;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the string; the click listeners index itemsSize and
            // itemsStyle themselves.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the passed-in view is not reused.
            view = inflater.inflate(R.layout.layout_msg_size_style_item, null);
            TextView txtItem = view.findViewById(R.id.txtItem);
            txtItem.setText(items[i]);

            return view;
        }
    }

    // App Update Check Async Task class

    @SuppressLint("StaticFieldLeak")
    public class UpdateCheckTask extends AsyncTask<Void, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress bar stays visible until onPostExecute hides it, whether or not a
            // version was found.
            getProgressBar(SettingsActivity.this).setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(Void... voids) {

            // Reads the published version from the Play Store listing page
            String newVersion = null;
            try {
                // Loads this package's listing page with English locale and a 30 second timeout.
                Document document = Jsoup
                        .connect("https://play.google.com/store/apps/details?id=" +
                                getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // Collects the elements whose own text contains "Current Version" and reads
                    // the text of their siblings. Each loop pass overwrites newVersion, so the
                    // result is the last sibling of the last match. It stays null when nothing
                    // matches.
                    Elements elements = document.getElementsContainingOwnText("Current Version");

                    for (Element element : elements) {
                        if (element.siblingElements() != null) {

                            Elements siblings = element.siblingElements();


                            for (Element sibling : siblings) {
                                newVersion = sibling.text();
                            }

                        }
                    }

                }
            } catch (IOException e) {
                // A failed fetch leaves newVersion null, which onPostExecute reports with a toast.
                e.printStackTrace();
            }


            return newVersion;
        }

        @Override
        public void onPostExecute(String newVersion) {
            super.onPostExecute(newVersion);
            getProgressBar(SettingsActivity.this).setVisibility(View.GONE);

            String currentVersion = AppUtils.getVersionName(appContext);

            if (null != newVersion && !newVersion.isEmpty()) {


                // Any case-insensitive difference counts as an update, not only a higher number.
                // For example, "2.0" on the store against "2.1" installed still prompts.
                if (!newVersion.equalsIgnoreCase(currentVersion)) {
                    String message = "Update " + newVersion + " is available to download." +
                            " Downloading the latest update you will get the latest features, improvements" +
                            " and bug fixes of " + getString(R.string.app_name) + ".";

                    // No dialog is built once the activity is finishing.
                    if (!isFinishing()) {
                        new AlertDialog.Builder(appContext)
                                .setTitle("New Update available!")
                                .setMessage(message)
                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ActionHelper.openPlayStoreListing(appContext);

                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();
                    }


                } else {
                    if (!isFinishing()) {

                        new AlertDialog.Builder(appContext)
                                .setTitle("No Update available")
                                .setMessage("You've the latest version available of " +
                                        getString(R.string.app_name) + "!")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                }).show();
                    }

                }
            } else {
                // No version was read (the store page could not be fetched or had none).
                Toast.makeText(appContext, "Unable to check for update. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Gives the inner task the activity's progress bar.
     */
    public static ProgressBar getProgressBar(SettingsActivity activity) {
        return activity.pBarLoading;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar up arrow closes this screen; the item is still passed on to the
                // superclass.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onPostNotifyClick(View v) {
        openNotificationSettings();
    }

    public void openNotificationSettings() {
        // Opens this app's notification settings page, available from API 26. It is reached only
        // from the row shown on API 33 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);
        }
    }
}
