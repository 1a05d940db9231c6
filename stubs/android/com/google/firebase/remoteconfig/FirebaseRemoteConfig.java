// Stand-in for Firebase Remote Config's FirebaseRemoteConfig.
// The values that the service publishes are read from a properties file, stubs/remote-config.properties
// (relative to the working directory) or the file that the system property remoteconfig.file
// names; a missing file publishes nothing, so the defaults stand. Every fetch reads the file: the
// minimum fetch interval is kept but not applied.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.almelix.app.BaseActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * Reads a defaults resource in the standard format,
     * <defaultsMap><entry><key>..</key><value>..</value></entry></defaultsMap>. getInstance takes no
     * context, so the resources come from BaseActivity.appContext, which the calling activity has set.
     */
    public void setDefaultsAsync(int xmlResId) {
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = BaseActivity.appContext.getResources().getXml(xmlResId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName())) {
                        if (key != null) {
                            values.put(key, value == null ? "" : value);
                        }
                        key = null;
                        value = null;
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read remote config defaults " + xmlResId, e);
        }
        defaults.clear();
        defaults.putAll(values);
    }

    /**
     * Reads the published values and makes them active. The task's result is true when the active
     * values changed, as the real call gives false when there was nothing new to activate.
     */
    public Task<Boolean> fetchAndActivate() {
        File file = new File(System.getProperty("remoteconfig.file", "stubs/remote-config.properties"));
        Map<String, String> published = new HashMap<>();
        if (file.isFile()) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
            for (String name : properties.stringPropertyNames()) {
                published.put(name, properties.getProperty(name));
            }
        }
        boolean changed = !published.equals(active);
        active = published;
        return Tasks.forResult(changed);
    }

    // The active value, else the default, else "" (the real service's static default).
    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        if (defaults.containsKey(key)) {
            return defaults.get(key);
        }
        return "";
    }

    // Reads a value as true the way the real service does; anything else, or no value, is false.
    public boolean getBoolean(String key) {
        return getString(key).matches("(?i)1|true|t|yes|y|on");
    }
}
