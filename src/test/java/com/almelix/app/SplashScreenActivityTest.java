/*
 * Starts the splash activity with a chosen properties file as the published remote config and
 * checks what follows it. When nothing is published, MainActivity starts; otherwise a dialog
 * appears whose message depends on the published flags. start passes the file path through the
 * remoteconfig.file system property, and tearDown clears that property afterwards. Before each
 * test a fixed ANDROID_ID is written, so code that reads the device id finds a value.
 */
package com.almelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, through the remote config stand-in
 * (stubs/android/com/google/firebase/remoteconfig/FirebaseRemoteConfig.java).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ab1e7d0c0ffee42");
    }

    @After
    public void tearDown() {
        // Without this, a later test in the same JVM would still read the previous test's file.
        System.clearProperty("remoteconfig.file");
    }

    /** Runs the splash screen with the given file as the published values, past its delay. */
    private SplashScreenActivity start(File published) {
        System.setProperty("remoteconfig.file", published.getPath());
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Idles the main looper for one second of fake time, so the splash's delayed work has run
        // and the next activity or dialog exists when the caller looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The message of the dialog that the published values bring up; MainActivity must not follow. */
    private String dialogMessage(String published) throws IOException {
        File file = folder.newFile();
        Files.writeString(file.toPath(), published);
        SplashScreenActivity activity = start(file);
        // When a dialog is shown, no activity may have been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void withNothingPublishedMainActivityFollows() {
        // The file does not exist, so nothing is published and only the defaults resource supplies
        // values.
        SplashScreenActivity activity = start(new File(folder.getRoot(), "missing.properties"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void publishedValuesChooseTheDialog() throws IOException {
        // The message is not published: it comes from res/xml/remote_config_defaults.xml.
        assertEquals("Our new app is available. Please download it.", dialogMessage("is_new_app=true\n"));
        // Only the first 30 characters are compared, which is the length of the expected opening.
        assertEquals("Due to some technical problems",
                dialogMessage("server_problem=true\n").substring(0, 30));
        // The expected text is read from the string resource, so rewording the resource does not
        // break this assertion. This call also publishes the base URL checked next.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_update_dialog_message_text),
                dialogMessage("is_update=true\nversion=999.0\nkey_app_base_url=http://127.0.0.1:1/\n"));
        // The published base URL is what the app talks to.
        assertEquals("http://127.0.0.1:1/", PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("pref_app_base_url", null));
    }
}
