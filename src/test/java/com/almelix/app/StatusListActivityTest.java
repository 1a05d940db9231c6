package com.almelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.almelix.app.Bean.StatusBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helper.ApiClient;

/** The full-screen viewer's actions against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatusListActivityTest {

    private Application app;
    private String unviewed, favourites;

    @Before
    public void setUp() {
        TestBackend.start();
        // Robolectric creates no manifest providers; Picasso.get() needs this one's context.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_id", "1").commit();
        unviewed = app.getString(R.string.DS_isNMV);
        favourites = app.getString(R.string.DS_GF);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private ArrayList<StatusBean> fetch(String type) throws Exception {
        JSONObject json = new JSONObject((String) ApiClient.getMediaPosts(app, "1", type, 0, "", "").data);
        if (!json.getString("status").equals("200"))
            return new ArrayList<>();
        return new Gson().fromJson(json.getString("record"), new TypeToken<ArrayList<StatusBean>>() {}.getType());
    }

    private static List<String> ids(List<StatusBean> list) {
        List<String> ids = new ArrayList<>();
        for (StatusBean status : list)
            ids.add(status.id);
        return ids;
    }

    /** Opens the Unknown list at position and waits until the viewer has settled on it. */
    private StatusListActivity open(int position) throws Exception {
        ArrayList<StatusBean> list = fetch(unviewed);
        Intent intent = new Intent(app, StatusListActivity.class)
                .putParcelableArrayListExtra("mStatusArray", list)
                .putExtra("mPosition", position)
                .putExtra("mType", unviewed);
        StatusListActivity viewer = Robolectric.buildActivity(StatusListActivity.class, intent).setup().get();
        String id = list.get(position).id;
        TestBackend.await(() -> viewer.currentStatus != null && viewer.currentStatus.id.equals(id));
        return viewer;
    }

    @Test
    public void opensAtPositionAndReportsItViewed() throws Exception {
        StatusListActivity viewer = open(3);
        assertEquals("sunrise.png", viewer.currentStatus.post_title);
        TestBackend.await(() -> {
            try {
                return !ids(fetch(unviewed)).contains(viewer.currentStatus.id);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void downloadSavesTheStatusMedia() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        StatusListActivity viewer = open(3);
        viewer.findViewById(R.id.imgDownload).performClick();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                app.getString(R.string.path_esd_ds_media) + "/sunrise.png");
        byte[] expected = Files.readAllBytes(Paths.get("stubs/backend/media/sunrise.png"));
        TestBackend.await(() -> file.length() == expected.length);
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() throws Exception {
        StatusListActivity viewer = open(1);
        viewer.findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(ClipboardManager.class);
        assertEquals(viewer.currentStatus.message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backReturnsTheListWithTheChangedFavourite() throws Exception {
        StatusListActivity viewer = open(1);
        String id = viewer.currentStatus.id;
        viewer.findViewById(R.id.imgFavourite).performClick();
        TestBackend.await(() -> {
            try {
                return ids(fetch(favourites)).contains(id);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        viewer.onBackPressed();
        assertEquals(12, shadowOf(viewer).getResultCode());
        ArrayList<StatusBean> result = shadowOf(viewer).getResultIntent().getParcelableArrayListExtra("mStatusArray");
        assertEquals("1", result.get(1).isFavourite);
        assertTrue(viewer.isFinishing());
    }
}
