/*
 * Shows a screen of option rows such as favourites, settings, feedback, sharing, rating, more apps
 * and social pages. setupViews sets up the toolbar, registers the activity as the click listener
 * for the rows and fills in the version text. onClick then picks an ActionHelper call by the id of
 * the clicked view. The toolbar's up arrow closes the screen.
 */
package com.almelix.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.helper.ActionHelper;
import app.helper.AppUtils;

public class MoreOptionsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_options_layout);

        setupViews();
    }

    /**
     * Called from onCreate after setContentView, because findViewById needs the inflated layout.
     */
    public final void setupViews() {
        Toolbar toolbar = findViewById(R.id.tbMoreOptions);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.tb_more_options_title_text);
        }

        LinearLayout layoutFav = findViewById(R.id.layoutFavourite);
        layoutFav.setOnClickListener(this);

        LinearLayout layoutSetting = findViewById(R.id.layoutSettings);
        layoutSetting.setOnClickListener(this);

        LinearLayout layoutFeedback = findViewById(R.id.layoutFeedback);
        layoutFeedback.setOnClickListener(this);

        LinearLayout layoutShareApp = findViewById(R.id.layoutShareApp);
        layoutShareApp.setOnClickListener(this);

        LinearLayout layoutRateApp = findViewById(R.id.layoutRateApp);
        layoutRateApp.setOnClickListener(this);

        LinearLayout layoutMoreApp = findViewById(R.id.layoutMoreApp);
        layoutMoreApp.setOnClickListener(this);

        LinearLayout layoutVersion = findViewById(R.id.layoutVersion);
        layoutVersion.setOnClickListener(this);
        TextView txtVersionValue = findViewById(R.id.txtVersionValue);
        // The version text comes from AppUtils.getVersionName and is set once, when the screen is
        // built.
        txtVersionValue.setText(AppUtils.getVersionName(appContext));

        LinearLayout layoutYTChannel = findViewById(R.id.layoutYTChannel);
        layoutYTChannel.setOnClickListener(this);

        LinearLayout layoutFBPage = findViewById(R.id.layoutFBPage);
        layoutFBPage.setOnClickListener(this);

        LinearLayout layoutInstaPage = findViewById(R.id.layoutInstaPage);
        layoutInstaPage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A switch over view ids needs the R ids to be compile-time constants. An id with no
        // matching case leaves the switch without any action.
        switch (v.getId()) {
            case R.id.layoutFavourite:
                ActionHelper.openFavourites(appContext);
                break;
            case R.id.layoutSettings:
                ActionHelper.openSettings(appContext);
                break;
            case R.id.layoutFeedback:
                ActionHelper.openFeedback(appContext);
                break;
            case R.id.layoutShareApp:
                ActionHelper.shareApp(appContext);
                break;
            case R.id.layoutRateApp:
                ActionHelper.rateApp(appContext);
                break;
            case R.id.layoutMoreApp:
                // Unlike the other rows, this one passes a URL literal to a general open helper
                // instead of a dedicated method.
                ActionHelper.openUrl(appContext, "https://links.example/more-apps");
                break;
            case R.id.layoutYTChannel:
                ActionHelper.openYoutubeChannel(appContext);
                break;
            case R.id.layoutFBPage:
                ActionHelper.openFacebookPage(appContext);
                break;
            case R.id.layoutInstaPage:
                ActionHelper.openInstagramPage(appContext);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in setupViews, and finish() returns to the previous
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
