package com.almelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.almelix.app.Bean.StatusBean;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.helper.ApiClient;

/** The full-screen viewer's actions against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatusListActivityTest {

    private Application app;
    private String unviewed, favourites;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Stored before any activity is built, so screens that read user_id find one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_id", "1").commit();
        // The list type strings come from resources, so the tests send whatever values the app
        // itself uses.
        unviewed = app.getString(R.string.DS_isNMV);
        favourites = app.getString(R.string.DS_GF);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private ArrayList<StatusBean> fetch(String type) {
        try {
            // Calls the API directly, casts its data field to a String and parses that as JSON.
            // org.json's getString coerces, so a numeric status of 200 also compares equal to
            // "200".
            JSONObject json = new JSONObject((String) ApiClient.getMediaPosts(app, "1", type, 0, "", "").data);
            if (!json.getString("status").equals("200"))
                return new ArrayList<>();
            // getString on the record array returns its JSON text, which Gson parses back. The
            // anonymous TypeToken keeps the StatusBean element type that erasure would lose.
            return new Gson().fromJson(json.getString("record"), new TypeToken<ArrayList<StatusBean>>() {}.getType());
        } catch (JSONException e) {
            // Wraps the checked exception, so fetch and ids can be called inside the lambdas
            // passed to TestBackend.await, since a BooleanSupplier cannot throw one.
            throw new RuntimeException(e);
        }
    }

    private List<String> ids(String type) {
        List<String> ids = new ArrayList<>();
        for (StatusBean status : fetch(type))
            ids.add(status.id);
        return ids;
    }

    /** Opens the Unknown list at position and waits until the viewer has settled on it. */
    private StatusListActivity open(int position) {
        // Fetches afresh on each call, so the list reflects the backend's current state.
        return open(fetch(unviewed), position, unviewed);
    }

    private StatusListActivity open(ArrayList<StatusBean> list, int position, String type) {
        Intent intent = new Intent(app, StatusListActivity.class)
                .putParcelableArrayListExtra("mStatusArray", list)
                .putExtra("mPosition", position)
                .putExtra("mType", type);
        StatusListActivity viewer = Robolectric.buildActivity(StatusListActivity.class, intent).setup().get();
        String id = list.get(position).id;
        // The wait compares ids rather than positions, so it ends only once the viewer has settled
        // on that exact status.
        TestBackend.await(() -> viewer.currentStatus != null && viewer.currentStatus.id.equals(id));
        return viewer;
    }

    @Test
    public void opensAtPositionAndReportsItViewed() {
        StatusListActivity viewer = open(3);
        assertEquals("sunrise.png", viewer.currentStatus.post_title);
        // Viewing is reported asynchronously. The test polls until the id leaves the unviewed list
        // and fails when await times out.
        TestBackend.await(() -> !ids(unviewed).contains(viewer.currentStatus.id));
    }

    @Test
    public void playsTheVideoInViewAndStopsWhenScrolledAway() {
        StatusListActivity viewer = open(0);
        // Item 0 is expected to be a video: while it is in view, the first child of its
        // mediaContainer is a StyledPlayerView.
        ViewGroup container = viewer.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.mediaContainer);
        assertTrue(container.getChildAt(0) instanceof StyledPlayerView);

        viewer.recyclerView.smoothScrollToPosition(1);
        // smoothScrollToPosition animates, so the wait covers both the position update and the
        // removal of the player from the first item's container.
        TestBackend.await(() -> viewer.position == 1 && !(container.getChildAt(0) instanceof StyledPlayerView));
        // Once the player is removed, the cover image must be visible again.
        assertEquals(View.VISIBLE, container.findViewById(R.id.ivMediaCoverImage).getVisibility());
    }

    @Test
    public void aFailedNextPageLeavesTheListUsable() {
        ArrayList<StatusBean> list = fetch(unviewed);
        // A category list's type gets no further page from the media API.
        StatusListActivity viewer = open(list, list.size() - 2, app.getString(R.string.DS_GPBYCID));
        viewer.recyclerView.smoothScrollToPosition(list.size() - 1);
        TestBackend.await(() -> viewer.position == list.size() - 1);
        // The list must end usable: the progress bar hidden and layout no longer suppressed.
        TestBackend.await(() -> viewer.loadingProgressBar.getVisibility() == View.GONE && !viewer.recyclerView.isLayoutSuppressed());
    }

    @Test
    public void downloadSavesTheStatusMediaEvenWithACaption() {
        // Grants the media permission on the shadow application, so the permission check passes
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ArrayList<StatusBean> list = fetch(unviewed);
        // Sets a caption on the chosen item before opening it, so the download runs for a status
        // that has message text.
        list.get(3).message = "Morning light";
        StatusListActivity viewer = open(list, 3, unviewed);
        viewer.findViewById(R.id.imgDownload).performClick();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                app.getString(R.string.path_esd_ds_media) + "/sunrise.png");
        // Resolved against the working directory. The download counts as done when the saved file
        // reaches this same length.
        long expected = new File("stubs/backend/media/sunrise.png").length();
        // The progress dialog must already be showing right after the click, before the file is
        // complete.
        assertTrue(viewer.progressDialog.isShowing());
        TestBackend.await(() -> file.length() == expected);
    }

    @Test
    public void aFailedDownloadIsReportedAsFailed() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        StatusListActivity viewer = open(3);
        // Stopping the backend after the viewer has opened makes the download request fail.
        TestBackend.stop();
        viewer.findViewById(R.id.imgDownload).performClick();
        TestBackend.await(() -> "The download was unable to complete. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        StatusListActivity viewer = open(1);
        viewer.findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(ClipboardManager.class);
        assertEquals(viewer.currentStatus.message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backReturnsTheListWithTheChangedFavourite() {
        StatusListActivity viewer = open(1);
        String id = viewer.currentStatus.id;
        viewer.findViewById(R.id.imgFavourite).performClick();
        // Waits until the backend lists the id as a favourite before going back.
        TestBackend.await(() -> ids(favourites).contains(id));
        viewer.onBackPressed();
        assertEquals(12, shadowOf(viewer).getResultCode());
        ArrayList<StatusBean> result = shadowOf(viewer).getResultIntent().getParcelableArrayListExtra("mStatusArray");
        // The returned list must carry the toggled flag at index 1, the position this viewer was
        // opened at.
        assertEquals("1", result.get(1).isFavourite);
        assertTrue(viewer.isFinishing());
    }
}
