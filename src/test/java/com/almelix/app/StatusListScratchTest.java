package com.almelix.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.almelix.app.Bean.StatusBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.helper.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class StatusListScratchTest {
    Application app;
    String unviewed;

    @Before
    public void setUp() {
        TestBackend.start();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_id", "1").commit();
        unviewed = app.getString(R.string.DS_isNMV);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    ArrayList<StatusBean> fetch(String type) throws Exception {
        JSONObject json = new JSONObject((String) ApiClient.getMediaPosts(app, "1", type, 0, "", "").data);
        return new Gson().fromJson(json.getString("record"), new TypeToken<ArrayList<StatusBean>>() {}.getType());
    }

    void dump(StatusListActivity v, String what) {
        LinearLayoutManager lm = (LinearLayoutManager) v.recyclerView.getLayoutManager();
        System.out.println("SCRATCH " + what + " pos=" + v.position + " first=" + lm.findFirstVisibleItemPosition()
                + " cur=" + (v.currentStatus == null ? null : v.currentStatus.id) + " items=" + v.galleryItems.size()
                + " state=" + v.recyclerView.getScrollState());
        View child = lm.findViewByPosition(lm.findFirstVisibleItemPosition());
        if (child != null) {
            ViewGroup c = child.findViewById(R.id.mediaContainer);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < c.getChildCount(); i++) sb.append(c.getChildAt(i).getClass().getSimpleName()).append(c.getChildAt(i).getVisibility()).append(' ');
            System.out.println("SCRATCH container " + c.getVisibility() + " : " + sb);
        }
    }

    @org.junit.Ignore @Test
    public void video() throws Exception {
        ArrayList<StatusBean> list = fetch(unviewed);
        Intent intent = new Intent(app, StatusListActivity.class).putParcelableArrayListExtra("mStatusArray", list)
                .putExtra("mPosition", 0).putExtra("mType", unviewed);
        ActivityController<StatusListActivity> c = Robolectric.buildActivity(StatusListActivity.class, intent).setup();
        StatusListActivity v = c.get();
        dump(v, "after setup");
        shadowOf(Looper.getMainLooper()).idle();
        dump(v, "after idle");
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50); }
        dump(v, "after 2s");
        View child = v.recyclerView.getLayoutManager().findViewByPosition(0);
        child.findViewById(R.id.ivVolumeControl).performClick();
        // scroll to next
        v.recyclerView.smoothScrollToPosition(1);
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50); }
        dump(v, "after scroll to 1");
        // share text
        v.findViewById(R.id.imgShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SCRATCH share " + shadowOf(v).getNextStartedActivity());
        v.findViewById(R.id.imgShareWithLink).performClick();
        System.out.println("SCRATCH sharelink " + shadowOf(v).getNextStartedActivity());
        // go to last
        v.recyclerView.scrollToPosition(18);
        shadowOf(Looper.getMainLooper()).idle();
        v.recyclerView.smoothScrollToPosition(19);
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50); }
        dump(v, "after last");
        c.pause().stop().destroy();
        System.out.println("SCRATCH destroyed");
    }

    @Test
    public void shareImage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ArrayList<StatusBean> list = fetch(unviewed);
        Intent intent = new Intent(app, StatusListActivity.class).putParcelableArrayListExtra("mStatusArray", list)
                .putExtra("mPosition", 3).putExtra("mType", unviewed);
        StatusListActivity v = Robolectric.buildActivity(StatusListActivity.class, intent).setup().get();
        TestBackend.await(() -> v.currentStatus != null);
        dump(v, "img");
        System.out.println("SCRATCH ext " + android.os.Environment.getExternalStorageDirectory() + " | " + android.os.Environment.getExternalStoragePublicDirectory("DCIM") + " | " + androidx.core.content.ContextCompat.getExternalFilesDirs(app, null)[0]);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory("DCIM").getParentFile().toPath());
        android.content.pm.ProviderInfo pi = app.getPackageManager().resolveContentProvider("com.almelix.app.fileprovider", android.content.pm.PackageManager.GET_META_DATA);
        System.out.println("SCRATCH pi " + pi + " " + (pi == null ? null : pi.metaData));
        System.out.println("SCRATCH ext2 " + android.os.Environment.getExternalStorageDirectory());
        v.findViewById(R.id.imgShareWithLink).performClick();
        TestBackend.await(() -> shadowOf(v).peekNextStartedActivity() != null);
        Intent i = shadowOf(v).getNextStartedActivity();
        System.out.println("SCRATCH shareimg " + i + " " + i.getExtras());
        System.out.println("SCRATCH dialog " + v.progressDialog);
    }
}
