/*
 * Shows one category's posts in a two-column staggered grid that loads more pages as the user
 * scrolls. When sub-categories are passed in, it also shows a horizontal strip of them, and under
 * some conditions a bottom banner ad. setupViews reads the intent extras, builds both lists and
 * the ad, then calls loadStatuses. loadStatuses starts LoadStatusesTask, which fetches the page at
 * the current list size, parses it and appends it on the main thread. The statuses list is shared
 * with StatusAdapter, so every change to it is followed by notifyDataSetChanged. Pull-to-refresh
 * clears it, and onActivityResult merges edited posts back in by id.
 */
package com.almelix.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.almelix.app.Bean.CategoryBean;
import com.almelix.app.Bean.StatusBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.helper.ActionHelper;
import app.helper.ApiClient;
import app.helper.ApiResult;
import app.helper.AppUtils;
import app.helper.EndlessScrollListener;
import app.helper.SpaceItemDecoration;
import app.helper.UrlHelper;
import app.status.StatusAdapter;
import app.status.SubCategoryAdapter;

import org.json.JSONObject;

public class CategoryWiseStatusActivity extends BaseActivity {

    /**
     * The AdView is always created in setupViews, even when the ad stays hidden. The lifecycle
     * methods below forward pause, resume and destroy to it.
     */
    private AdView adView;
    private String categoryId = "";
    private SwipeRefreshLayout refreshLayout;
    private StatusAdapter statusAdapter;
    /**
     * This is the same instance given to StatusAdapter, so it is changed in place (clear, addAll,
     * set) and never reassigned. It is only touched on the main thread.
     */
    private ArrayList<StatusBean> statuses = new ArrayList<>();
    /**
     * This is replaced by the intent's list when extras exist, and may then be null if that extra
     * is absent. setupViews checks for null before using it.
     */
    private ArrayList<CategoryBean.SubCatIdBean> subCategories = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    private class LoadStatusesTask extends AsyncTask<Void, Void, Void> {
        private ApiResult result;
        private String response;
        private List<StatusBean> page;
        /**
         * Holds statuses.size() as read on the main thread before the request starts.
         */
        private int offset;
        private LoadStatusesTask() {
            result = new ApiResult();
            response = "";
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner is also shown for loads triggered by scrolling. On a pull-to-refresh it
            // is already showing.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            offset = statuses.size();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // The list size read in onPreExecute is the paging offset, so after a pull-to-refresh
                // clear the request starts again at 0.
                result = ApiClient.getPostsByCategory(appContext, categoryId, userIdKey, offset);
                if (!result.failed) {
                    this.response = (String) this.result.data;
                    JSONObject jsonObject = new JSONObject(this.response);
                    // A "200" reply carries the page as a JSON array under "record", which is read
                    // back as text and handed to Gson.
                    if (jsonObject.getString("status").equals("200")) {
                        this.response = jsonObject.getString("record");
                        Gson gson = new Gson();
                        List<StatusBean> list = gson.fromJson(response, new TypeToken<List<StatusBean>>() {}.getType());
                        // Shuffles only the newly fetched page; items already shown keep their
                        // order. onPostExecute appends it on the main thread.
                        Collections.shuffle(list);
                        page = list;
                    } else if (jsonObject.getString("status").equals("400")) {
                        // A "400" reply is marked failed, so onPostExecute skips notifying the
                        // adapter. Any other status, or a caught exception, leaves page null and
                        // failed as ApiClient returned it.
                        result.failed = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(null);

            // The spinner is stopped after every load, whether it succeeded or failed.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // A page whose offset no longer matches the list (cleared or grown meanwhile) is dropped.
            if (page != null && statuses.size() == offset) {
                statuses.addAll(page);
            }

            if (!result.failed) {
                statusAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Posts changed in the opened screen come back as a list. Each one replaces every entry
        // here with the same id. Ids not present are ignored, and the order is kept.
        if (requestCode == ActionHelper.REQUEST_STATUS_LIST && data != null) {
            ArrayList<StatusBean> statusBeans = data.getParcelableArrayListExtra("mStatusArray");
            for (int i = 0; i < statusBeans.size(); i++) {
                for (int j = 0; j < statuses.size(); j++) {
                    if (statuses.get(j).id.equals(statusBeans.get(i).id)) {
                        statuses.set(j,statusBeans.get(i));
                    }
                }
            }
            statusAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_wise_status_layout);
        setupViews();
    }

    @Override
    public void onDestroy() {
        // Releases the ad before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    private void loadStatuses() {
        // Without a network no task starts. The spinner is stopped and the list is left as it is.
        if (AppUtils.isNetworkAvailable(appContext)) {
            new LoadStatusesTask().execute();
            return;
        }
        refreshLayout.setRefreshing(false);
        Toast.makeText(appContext, getString(R.string.msg_internet_conn), Toast.LENGTH_SHORT).show();
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.tbStatusDetails);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Post");
        }

        refreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.green,R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes the next task's offset 0. Notifying at once keeps the
                // adapter from showing positions that were removed.
                statuses.clear();
                statusAdapter.notifyDataSetChanged();
                loadStatuses();
            }
        });

        Bundle bundle = getIntent().getExtras();
        // Extras give the category id, its sub-categories and a title. The title replaces "Post"
        // only when it is non-empty.
        if (bundle != null) {
            categoryId = bundle.getString("mCatId");
            subCategories = bundle.getParcelableArrayList("mSubCatArr");
            String strCatTitle = bundle.getString("mCatTitle");

            if (strCatTitle != null && !strCatTitle.equals("") && getSupportActionBar() != null) {
                getSupportActionBar().setTitle(strCatTitle);
            }
        }

        RecyclerView rvSubCategory = findViewById(R.id.rvSubCategory);
        if (!(subCategories == null || subCategories.isEmpty())) {
            for (int i = 0; i < subCategories.size(); i++) {
                CategoryBean.SubCatIdBean idBean = subCategories.get(i);
                Random random = new Random();
                // Each sub-category gets a random opaque colour, with each channel in 0..255
                // because nextInt(256) excludes 256.
                idBean.color = Color.argb(255,random.nextInt(256),random.nextInt(256),random.nextInt(256));
                subCategories.set(i,idBean);
            }
            // Shuffling after colouring means both the order and the colours change each time the
            // screen is built.
            Collections.shuffle(subCategories);
            rvSubCategory.setVisibility(View.VISIBLE);
            rvSubCategory.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
            final SubCategoryAdapter subCategoryAdapter = new SubCategoryAdapter(appContext, subCategories);
            rvSubCategory.setAdapter(subCategoryAdapter);
            subCategoryAdapter.setOnItemClickListener(new SubCategoryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The click position indexes the same shuffled list the adapter shows, so the
                    // two positions line up.
                    ActionHelper.openPost(appContext,subCategories.get(position).id,subCategories, subCategories.get(position).name);
                }
            });
        } else {
            rvSubCategory.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // With no item animator, the full refreshes from notifyDataSetChanged redraw without
        // animation.
        recyclerView.setItemAnimator(null);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(appContext,R.dimen.item_offset);
        recyclerView.addItemDecoration(spaceItemDecoration);
        statusAdapter = new StatusAdapter(CategoryWiseStatusActivity.this, statuses, UrlHelper.base64Roundtrip(appContext.getString(R.string.DS_GPBYCID)));
        recyclerView.setAdapter(statusAdapter);
        // The page number from the listener is ignored, because the task derives its offset from
        // the list size.
        recyclerView.addOnScrollListener(new EndlessScrollListener(staggeredGridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadStatuses();
            }
        });

        View adMobView = findViewById(R.id.adMobView);
        adView = new AdView(appContext);
        // The ad container stays hidden unless there is a network and the device is not an
        // emulator. Its size then comes from getBannerAdSize.
        adMobView.setVisibility(View.GONE);
        if (AppUtils.isNetworkAvailable(appContext) && AppUtils.isNotEmulator(appContext)) {
            adMobView.setVisibility(View.VISIBLE);
            adView.setAdSize(getBannerAdSize());
            adView.setAdUnitId(getString(R.string.banner_bottom_ads_unit_id));
            ((RelativeLayout)adMobView).addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // The first load runs after the adapter is attached, because the task's onPostExecute
        // notifies statusAdapter.
        loadStatuses();
    }
}
