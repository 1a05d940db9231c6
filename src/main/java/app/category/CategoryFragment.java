/*
 * Shows categories in a vertical list that the fragment and its adapter share. When the view is
 * built and that list is still empty, a background load starts if a network is available;
 * otherwise a connection snackbar appears. The task reads the user id on the main thread and calls
 * the API in the background. It parses the record array only for status 200, then appends it and
 * refreshes the adapter back on the main thread.
 */
package app.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almelix.app.Bean.CategoryBean;
import com.almelix.app.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.helper.ApiClient;
import app.helper.ApiResult;
import app.helper.AppUtils;
import app.helper.ParamKeys;
import app.status.CategoryAdapter;

import org.json.JSONObject;

/**
 * The Category tab: the backend's categories, one row each; a tap opens the category's posts.
 */
public class CategoryFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private CategoryAdapter categoryAdapter;
    private ArrayList<CategoryBean> categories = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    private class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {
        private List<CategoryBean> loaded;
        private String userId;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Read before the background step; when no user id is stored, the empty string is
            // sent.
            userId = PreferenceManager.getDefaultSharedPreferences(context).getString(ParamKeys.userIdKey, "");
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // A failed call, a status other than 200 or a parse error leaves loaded null, so
                // nothing is added and a later view rebuild tries again.
                ApiResult result = ApiClient.getCategories(context, userId);
                if (!result.failed) {
                    JSONObject jsonObject = new JSONObject((String) result.data);
                    if (jsonObject.getString("status").equals("200")) {
                        loaded = new Gson().fromJson(jsonObject.getString("record"), new TypeToken<List<CategoryBean>>() {}.getType());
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
            if (loaded != null) {
                // The shared list changes only here on the main thread, where the adapter also
                // reads it.
                categories.addAll(loaded);
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        context = requireActivity();

        recyclerView = view.findViewById(R.id.rvCategory);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The activity, not the application, so the category screen starts in this task.
        categoryAdapter = new CategoryAdapter(context, categories);
        recyclerView.setAdapter(categoryAdapter);

        // A view built again keeps the categories already loaded.
        if (categories.isEmpty()) {
            if (AppUtils.isNetworkAvailable(context)) {
                new LoadCategoriesTask().execute();
            } else {
                AppUtils.showSnackbar(recyclerView, context.getString(R.string.msg_internet_conn));
            }
        }
        return view;
    }
}
