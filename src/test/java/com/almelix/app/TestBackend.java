package com.almelix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.helper.UrlHelper;

/** Shared test helper: runs the backend stand-in (stubs/backend/BackendServer.java) in-process. */
public class TestBackend {

    private static Object server;

    /** Starts a fresh server (state reloaded from the seed) and points the app at it. */
    public static String start() {
        stop();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5ab1e7d0c0ffee42");
        installProviders(app);
        int port;
        try {
            // BackendServer has no package, so it can only be reached by reflection.
            server = Class.forName("BackendServer").getMethod("start", int.class, java.nio.file.Path.class)
                    .invoke(null, 0, Paths.get("stubs/backend"));
            port = (Integer) server.getClass().getMethod("getPort").invoke(server);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        String url = "http://127.0.0.1:" + port + "/";
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_app_base_url", url).commit();
        BaseActivity.appBaseUrl = url;
        // UrlHelper reads its context once; give it one that exists in this test.
        UrlHelper.appContext = app;
        return url;
    }

    /** Creates the manifest's content providers, as the device does at start (Robolectric does not). */
    static void installProviders(Application app) {
        try {
            for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void stop() {
        if (server == null) {
            return;
        }
        try {
            server.getClass().getMethod("stop").invoke(server);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        server = null;
    }

    /** Idles the main looper and sleeps in small steps until done holds; fails after ~10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the backend");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
