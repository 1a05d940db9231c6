/*
 * Drives the real screens under Robolectric while TestBackend answers the requests, and checks
 * what the lists and started intents show. TestBackend is started before each test and stopped
 * after it. Loads are asynchronous, so each check waits through TestBackend.await on a condition
 * built from the helpers. list and count yield null and -1 until a fragment's view exists, and
 * holder idles the main looper before fetching a row. The default preferences carry the stored
 * user id between the app and the tests.
 */
package com.almelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almelix.app.Bean.CategoryBean;
import com.almelix.app.Bean.StatusBean;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.helper.ApiClient;
import category.StatusListFragment;

/** The main screen's tabs, categories, feed and favourites against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedFlowTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestBackend.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    private MainActivity startMain() {
        // setup() takes the activity through resume; waiting for 20 rows means the latest tab's
        // first page has been bound.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.await(() -> count(list(main.latestFragment)) == 20);
        return main;
    }

    private static RecyclerView list(StatusListFragment fragment) {
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.rvStatusList);
    }

    private static int count(RecyclerView list) {
        // -1 tells a list not built yet apart from an empty one.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Lets a layout frame run, so the row's view exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is laid out", holder);
        return holder;
    }

    private static ArrayList<String> ids(Intent intent) {
        ArrayList<String> ids = new ArrayList<>();
        // The viewer receives its posts under "mStatusArray", and the result it returns uses the
        // same key.
        for (StatusBean status : intent.<StatusBean>getParcelableArrayListExtra("mStatusArray")) {
            ids.add(status.id);
        }
        return ids;
    }

    @Test
    public void mainScreenRegistersOnceAndTabsListTheBackendsPosts() {
        MainActivity main = startMain();
        // The first start registers and stores the user id the backend returns.
        assertEquals("1", prefs.getString("user_id", ""));

        // Scrolling to the end asks for the next page at offset 20: the other 5 of the 25 posts.
        RecyclerView latest = list(main.latestFragment);
        latest.scrollToPosition(19);
        TestBackend.await(() -> count(latest) == 25);

        // Each tab asks for its own list type: Most Favourites starts with the most favoured post.
        main.viewPager.setCurrentItem(3);
        TestBackend.await(() -> count(list(main.favouriteFragment)) > 0);
        // A tap on the first row opens the viewer for a result, carrying that tab's posts.
        holder(list(main.favouriteFragment), 0).itemView.performClick();
        Intent viewer = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("3", ids(viewer).get(0));

        // With a user id stored, the next start builds the tabs without registering again.
        prefs.edit().putString("user_id", "9").commit();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(again.viewPager);
        // Runs every pending main-looper task, so any reply would have landed before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9", prefs.getString("user_id", ""));
    }

    @Test
    public void categoryTabOpensTheCategorysPostsAndSubCategories() {
        MainActivity main = startMain();
        // Tab index 4 is the category list, which holds 4 categories here.
        main.viewPager.setCurrentItem(4);
        TestBackend.await(() -> main.findViewById(R.id.rvCategory) != null
                && count(main.findViewById(R.id.rvCategory)) == 4);

        holder(main.findViewById(R.id.rvCategory), 0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryWiseStatusActivity.class.getName(), intent.getComponent().getClassName());
        // The category's id, title and sub-categories travel as extras; the sub-categories go
        // through CategoryBean's Parcelable code.
        assertEquals("1", intent.getStringExtra("mCatId"));
        assertEquals("Love", intent.getStringExtra("mCatTitle"));
        ArrayList<CategoryBean.SubCatIdBean> subs = intent.getParcelableArrayListExtra("mSubCatArr");
        assertEquals("Romantic", subs.get(0).name);

        // Built from the captured intent, so the screen sees the same extras as when the tap
        // starts it.
        CategoryWiseStatusActivity category = Robolectric.buildActivity(CategoryWiseStatusActivity.class, intent).setup().get();
        TestBackend.await(() -> count(category.findViewById(R.id.recyclerView)) == 6);
        // Six posts in category 1, and its two sub-categories in the strip.
        assertEquals(2, count(category.findViewById(R.id.rvSubCategory)));
    }

    @Test
    public void feedTapOpensTheViewerAndFavouriteTapReachesTheBackend() {
        MainActivity main = startMain();
        RecyclerView latest = list(main.latestFragment);
        // Row 0 is the pinned header post: a tap logs it and opens its link.
        holder(latest, 0).itemView.performClick();
        // The started intent's data is the header post's link.
        assertEquals("https://links.example/news", shadowOf(main).getNextStartedActivity().getDataString());

        // Row 2 is post 5, a text card.
        RecyclerView.ViewHolder row = holder(latest, 2);
        row.itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(StatusListActivity.class.getName(), started.intent.getComponent().getClassName());
        // The same request code 12 is passed back through receiveResult below.
        assertEquals(12, started.requestCode);
        assertEquals(2, started.intent.getIntExtra("mPosition", -1));
        assertEquals("latest", started.intent.getStringExtra("mType"));
        // The passed list lines up with the rows, so index 2 is the tapped post 5.
        assertEquals("5", ids(started.intent).get(2));

        // The favourite request is asynchronous, so the wait polls user 1's favourites on the
        // backend until post 5 appears.
        row.itemView.findViewById(R.id.imgFavourite).performClick();
        TestBackend.await(() -> String.valueOf(ApiClient.getMediaPosts(main, "1", "favourites", 0, "", "").data)
                .contains("\"id\":\"5\""));

        // The list the viewer returns replaces the shown posts with the same id.
        StatusBean edited = new StatusBean();
        edited.id = "5";
        edited.message = "Edited in the viewer";
        ArrayList<StatusBean> returned = new ArrayList<>();
        returned.add(edited);
        shadowOf(main).receiveResult(started.intent, 12, new Intent().putExtra("mStatusArray", returned));
        // holder lays the row out again, so the rebound text is what gets read.
        TextView message = holder(latest, 2).itemView.findViewById(R.id.txtMsg);
        assertTrue(message.getText().toString().contains("Edited in the viewer"));
    }

    @Test
    public void favouritesScreenListsTheUsersFavouritesOrSaysThereAreNone() {
        // The favourites screen reads this user id; user 1 has no favourites yet, which brings up
        // the toast.
        prefs.edit().putString("user_id", "1").commit();
        Robolectric.buildActivity(FavouritesActivity.class).setup();
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No status found", ShadowToast.getTextOfLatestToast());

        // ApiClient calls return their result directly, so both favourites exist before the second
        // screen loads.
        ApiClient.setFavourite(RuntimeEnvironment.getApplication(), "1", "4", "1");
        ApiClient.setFavourite(RuntimeEnvironment.getApplication(), "1", "7", "1");
        FavouritesActivity favourites = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
        TestBackend.await(() -> count(favourites.findViewById(R.id.recycler_view)) == 2);
    }

    @Test
    public void settingsStoreTheMessageSizeAndStyleAndFeedsApplyThem() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.txtMsgSize).performClick();
        // The item clicks below pick position 5 of the size list and position 1 of the style list.
        assertTrue(settings.bottomSizeSheet.isShowing());
        ((ListView) settings.bottomSizeSheet.findViewById(R.id.listViewBtmSheet)).performItemClick(null, 5, 5);
        ((ListView) settings.bottomStyleSheet.findViewById(R.id.listViewBtmSheet)).performItemClick(null, 1, 1);
        // Per these assertions, size position 5 is 22 and style position 1 is Bold.
        assertEquals("22", ((TextView) settings.findViewById(R.id.txtMsgSize)).getText().toString());
        assertEquals("Bold", ((TextView) settings.findViewById(R.id.txtMsgStyle)).getText().toString());

        // A feed opened afterwards, here category 2, applies the stored size and style to its
        // message text.
        Intent intent = new Intent(settings, CategoryWiseStatusActivity.class).putExtra("mCatId", "2");
        CategoryWiseStatusActivity feed = Robolectric.buildActivity(CategoryWiseStatusActivity.class, intent).setup().get();
        RecyclerView list = feed.findViewById(R.id.recyclerView);
        TestBackend.await(() -> count(list) > 0);
        TextView message = holder(list, 0).itemView.findViewById(R.id.txtMsg);
        // TextView reports its size in pixels, so 22 sp becomes 22 times the scaled density.
        assertEquals(22 * feed.getResources().getDisplayMetrics().scaledDensity, message.getTextSize(), 0.01);
        assertEquals(Typeface.BOLD, message.getTypeface().getStyle());
    }
}
