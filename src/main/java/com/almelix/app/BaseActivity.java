/*
 * Base class for the app's activities, handling shared setup and banner ad sizing. Its onCreate
 * colours the status bar, loads the default shared preferences and copies the stored user id key
 * and base URL into static fields. getBannerAdSize maps a stored preference to an AdMob banner
 * size, using getAdaptiveBannerSize for the adaptive choice.
 */
package com.almelix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;

import app.helper.AppUtils;
import app.helper.ParamKeys;

public class BaseActivity extends AppCompatActivity {

    /**
     * These statics are overwritten by every subclass's onCreate, so they hold the values read by
     * the most recently created activity.
     */
    public static Context appContext;
    public SharedPreferences preferences;
    public static String userIdKey = "";
    public static String appBaseUrl = "";

    public AdSize getBannerAdSize() {
        // preferences is only set in onCreate, so this must not run before BaseActivity.onCreate.
        // A missing key yields "1", a standard banner.
        String adSize = preferences.getString("is_banner_ads_size","1");

        switch (adSize) {
            case "1":
                return AdSize.BANNER;
            case "2":
                return AdSize.LARGE_BANNER;
            case "3":
                return AdSize.MEDIUM_RECTANGLE;
            case "4":
                return AdSize.FULL_BANNER;
            case "5":
                return AdSize.LEADERBOARD;
            case "6":
                return getAdaptiveBannerSize();
            // Any stored value outside "1" to "6" also falls back to the standard banner.
            default:
                return AdSize.BANNER;
        }
    }

    public final AdSize getAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts the screen width from pixels to dp, truncating: 1080 px at density 2.75 gives
        // 392.7, so 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setStatusBarColor(this,R.color.colorPrimary);

        appContext = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        userIdKey = preferences.getString(ParamKeys.userIdKey,"");
        appBaseUrl = preferences.getString("pref_app_base_url","");
    }
}
