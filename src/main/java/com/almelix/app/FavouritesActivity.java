/*
 * Lists the user's favourite posts in a two-column staggered grid, loading further pages on scroll
 * and reloading on pull-to-refresh. setupViews builds the grid and its StatusAdapter over the
 * shared statuses list, then calls loadStatuses. loadStatuses runs LoadFavouritesTask when a
 * network is present and shows a snackbar otherwise. The task sends the stored messaging token and
 * the device id along with the list size as offset. It appends the parsed page in server order on
 * the main thread. Posts edited elsewhere are merged back by id in onActivityResult.
 */
package com.almelix.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.almelix.app.Bean.StatusBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.helper.ActionHelper;
import app.helper.ApiClient;
import app.helper.ApiResult;
import app.helper.AppUtils;
import app.helper.EndlessScrollListener;
import app.helper.SpaceItemDecoration;
import app.helper.UrlHelper;
import app.status.StatusAdapter;

import org.json.JSONObject;

public class FavouritesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SwipeRefreshLayout refreshLayout;
    private StatusAdapter statusAdapter;
    private RecyclerView recyclerView;
    /**
     * This is shared with StatusAdapter, so it is only changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<StatusBean> statuses = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    private class LoadFavouritesTask extends AsyncTask<Void, Void, Void> {
        private ApiResult result;
        private String response, errorMessage;
        /**
         * Both are read on the main thread in onPreExecute, then used by the background request.
         */
        private String firebaseToken,deviceId;
        private List<StatusBean> page;
        private int offset;
        private LoadFavouritesTask() {
            result = new ApiResult();
            response = errorMessage = deviceId = "";
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            // The token is empty if it was never stored.
            firebaseToken = preferences.getString("firebase_token","");
            deviceId = AppUtils.getAndroidId(appContext);
            offset = statuses.size();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // The list size read in onPreExecute is the paging offset, so a refresh that clears
                // the list restarts at 0. The server's order is kept.
                result = ApiClient.getMediaPosts(appContext, userIdKey, UrlHelper.base64Roundtrip(appContext.getString(R.string.DS_GF)),offset,firebaseToken,deviceId);
                if (!result.failed) {
                    this.response = (String) this.result.data;
                    JSONObject jsonObject = new JSONObject(this.response);
                    if (jsonObject.getString("status").equals("200")) {
                        this.response = jsonObject.getString("record");
                        Gson gson = new Gson();
                        page = gson.fromJson(response, new TypeToken<List<StatusBean>>() {}.getType());
                    } else if (jsonObject.getString("status").equals("400")) {
                        // A "400" reply keeps the server's error text, but result.failed is left
                        // unchanged, so the adapter is still notified.
                        errorMessage = jsonObject.getString("error");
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

            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // The page is appended here on the main thread; one whose offset no longer matches the
            // list (cleared or grown meanwhile) is dropped.
            if (page != null && statuses.size() == offset) {
                statuses.addAll(page);
            }

            // The error is shown only when nothing is listed. For example, a 400 on the first page
            // shows a toast, but a 400 on a later page stays silent.
            if (errorMessage != null && !errorMessage.equals("") && statuses.isEmpty()) {
                Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT).show();
            }

            // Notifies the adapter only when the request did not fail, which also covers the paths
            // where no page arrived.
            if (!result.failed) {
                statusAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each returned post replaces every entry with the same id. Unknown ids are ignored, and
        // the order is kept.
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
        setContentView(R.layout.activity_favourite_layout);
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the favourite at this position, passing the whole list along.
        ActionHelper.openFavourite(appContext,statuses, position,UrlHelper.base64Roundtrip(appContext.getString(R.string.DS_GF)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadStatuses() {

        if (AppUtils.isNetworkAvailable(appContext)) {
            new LoadFavouritesTask().execute();
        } else {
            // With no network no task starts, and the message is shown as a snackbar anchored to
            // the grid.
            AppUtils.showSnackbar(recyclerView, appContext.getString(R.string.msg_internet_conn));
        }
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.tbFeedback);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.tb_favourite_title_text);
        }

        refreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.green,R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes the next offset 0. Notifying at once drops the removed rows
                // from view.
                statuses.clear();
                statusAdapter.notifyDataSetChanged();
                loadStatuses();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(appContext,R.dimen.item_offset);
        recyclerView.addItemDecoration(spaceItemDecoration);
        statusAdapter = new StatusAdapter(FavouritesActivity.this, statuses,UrlHelper.base64Roundtrip(appContext.getString(R.string.DS_GF)));
        recyclerView.setAdapter(statusAdapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(staggeredGridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The listener's page number is unused, because the offset comes from the list
                // size.
                loadStatuses();
            }
        });

        // The first load is started only after the adapter is attached.
        loadStatuses();
    }
}
