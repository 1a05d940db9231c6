package category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.almelix.app.Bean.StatusBean;
import com.almelix.app.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.helper.ApiClient;
import app.helper.ApiResult;
import app.helper.AppUtils;
import app.helper.EndlessScrollListener;
import app.helper.ParamKeys;
import app.helper.SpaceItemDecoration;
import app.status.StatusAdapter;

import org.json.JSONObject;

/**
 * One tab of the main screen: the posts of the list type given under the "getData" argument, in a
 * two-column grid with pull-to-refresh and scroll paging, like FavouritesActivity.
 */
public class StatusListFragment extends Fragment {

    private Context context;
    private SharedPreferences preferences;
    private String type = "";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StatusAdapter statusAdapter;
    /** Kept across view re-creation; its size is the offset of the next page. */
    private ArrayList<StatusBean> statuses = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    private class LoadStatusesTask extends AsyncTask<Void, Void, Void> {
        private ApiResult result = new ApiResult();
        private List<StatusBean> page = new ArrayList<>();
        private String errorMessage = "";
        private String userId, firebaseToken, deviceId;
        private int offset;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            // Read here, so a user id stored after this tab was built is used.
            userId = preferences.getString(ParamKeys.userIdKey, "");
            firebaseToken = preferences.getString("firebase_token", "");
            deviceId = AppUtils.getAndroidId(context);
            offset = statuses.size();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                result = ApiClient.getMediaPosts(context, userId, type, offset, firebaseToken, deviceId);
                if (!result.failed) {
                    JSONObject jsonObject = new JSONObject((String) result.data);
                    if (jsonObject.getString("status").equals("200")) {
                        page = new Gson().fromJson(jsonObject.getString("record"), new TypeToken<List<StatusBean>>() {}.getType());
                    } else if (jsonObject.getString("status").equals("400")) {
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
            super.onPostExecute(aVoid);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            // The list changes here on the main thread, together with the adapter refresh. A page
            // whose offset no longer matches the list (cleared or grown meanwhile) is dropped.
            if (page != null && statuses.size() == offset) {
                statuses.addAll(page);
            }
            // As in FavouritesActivity, the error is shown only while the list is empty.
            if (!errorMessage.equals("") && statuses.isEmpty()) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
            if (!result.failed) {
                statusAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_list, container, false);
        context = requireActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (getArguments() != null) {
            type = getArguments().getString("getData", "");
        }

        refreshLayout = view.findViewById(R.id.srlStatusList);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green, R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                statuses.clear();
                statusAdapter.notifyDataSetChanged();
                loadStatuses();
            }
        });

        recyclerView = view.findViewById(R.id.rvStatusList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(context, R.dimen.item_offset));
        statusAdapter = new StatusAdapter(requireActivity(), statuses, type);
        recyclerView.setAdapter(statusAdapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadStatuses();
            }
        });

        // A view built again (the pager drops far tabs' views) shows the posts already loaded.
        if (statuses.isEmpty()) {
            loadStatuses();
        }
        return view;
    }

    /**
     * Takes the list that StatusListActivity returns (request code 12) and puts each returned
     * status in place of the shown one with the same id, as FavouritesActivity does. The intent is
     * null when the viewer was left without a result.
     */
    public void onSearchResult(Intent data) {
        if (data == null || statusAdapter == null) {
            return;
        }
        ArrayList<StatusBean> returned = data.getParcelableArrayListExtra("mStatusArray");
        if (returned == null) {
            return;
        }
        for (StatusBean status : returned) {
            for (int j = 0; j < statuses.size(); j++) {
                if (statuses.get(j).id.equals(status.id)) {
                    statuses.set(j, status);
                }
            }
        }
        statusAdapter.notifyDataSetChanged();
    }

    private void loadStatuses() {
        if (AppUtils.isNetworkAvailable(context)) {
            new LoadStatusesTask().execute();
        } else {
            refreshLayout.setRefreshing(false);
            AppUtils.showSnackbar(recyclerView, context.getString(R.string.msg_internet_conn));
        }
    }
}
