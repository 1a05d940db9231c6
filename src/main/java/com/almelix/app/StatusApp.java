package com.almelix.app;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import b6.m_2;

import androidx.multidex.MultiDex;

import g6.b_2;
import g6.c_2;

public class StatusApp extends MultiDexApplication {
    @Override
    public void attachBaseContext(Context base) {
        MultiDex.install(this);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        m_2.a(this, new c_2() {
            @Override
            public void a(b_2 initializationStatus) {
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
