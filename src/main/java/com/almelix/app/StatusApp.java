/*
 * Sets up the application process: it loads multidex support, turns on vector drawables from
 * resources, and starts the Mobile Ads SDK when the app is created.
 */
package com.almelix.app;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class StatusApp extends MultiDexApplication {
    @Override
    public void attachBaseContext(Context base) {
        // MultiDex is installed before super.attachBaseContext, ahead of onCreate.
        MultiDex.install(this);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The completion callback is empty, so the ads start-up result is not checked.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

    }



    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


}
