/*
 * Shows a vertically paged feed of statuses (image, video or text) received through intent extras,
 * and lets the user share, copy, download or favourite the one on screen. The incoming statusList
 * is turned into a matching galleryItems list that feeds the adapter and player view. When a
 * scroll settles, position and currentStatus are updated, which set the visible buttons, and
 * reaching the last item loads and appends another page. A button click stores action, checks
 * storage permission, then runs startDownload, which shares text, reuses an existing file or runs
 * MediaDownloadTask; that task later reads action to share or confirm. Leaving returns the updated
 * list to the caller with result code 12.
 */
package com.almelix.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.almelix.app.Bean.GalleryModel;
import com.almelix.app.Bean.StatusBean;
import com.almelix.app.Utils.ExoPlayerRecyclerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.status.GalleryAdapter;

import app.helper.ActionHelper;
import app.helper.ApiClient;
import app.helper.ApiResult;
import app.helper.AppUtils;
import app.helper.DrawableUtils;

import org.json.JSONObject;

/**
 * Holds the state that the scroll listener, click handlers and background tasks share; all of it
 * is read and written on the main thread except inside the doInBackground methods.
 */
public class StatusListActivity extends BaseActivity implements View.OnClickListener {

    // widgets
    public ExoPlayerRecyclerView recyclerView;
    /**
     * Built once in onCreate over galleryItems, and refreshed with notifyDataSetChanged when a
     * page is appended.
     */
    public GalleryAdapter adapter;

    // layout views
    public ImageView copyView, downloadView, favouriteView;
    public ImageView backArrowView;

    public ProgressDialog progressDialog;
    public MediaDownloadTask downloadTask;
    public AdView adView;
    /**
     * Filled by populateGalleryItems with one model per non-null status, in the same order as
     * statusList, so a scroll position indexes both lists.
     */
    public ArrayList<GalleryModel> galleryItems = new ArrayList<GalleryModel>();

    public LinearLayout optionsLayout;
    public ProgressBar loadingProgressBar;
    /**
     * Comes from the launching intent, grows as pages load, and is handed back by finishWithResult
     * with any favourite and viewed flags changed here.
     */
    public ArrayList<StatusBean> statusList;

    /**
     * Lets the first-playback post in onCreate run once per activity instance.
     */
    public boolean initialLoad = true;
    /**
     * Stays -1 when no extras arrive; loadCurrentStatus ignores any value outside statusList.
     */
    public int position = -1;

    /**
     * action holds "Share", "ShareWithLink" or "Download" and must be set before startDownload
     * runs, because both startDownload and MediaDownloadTask branch on it; imageUrl is the
     * status's relative media path, empty for text statuses.
     */
    public String statusId = "", action = "", imageUrl = "", type = "";
    /**
     * Replaced each time loadCurrentStatus runs; every button handler acts on this status.
     */
    public StatusBean currentStatus;

    /**
     * Any request code is handled here; an empty grantResults array, which the platform sends when
     * the request is interrupted, does nothing, and the user must tap again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Map<String, Integer> perms = new HashMap<>();
        // Initialize the map with every requested permission
        for (String permission : permissions) {
            // Each name starts as granted and is overwritten below with its real result.
            perms.put(permission, PackageManager.PERMISSION_GRANTED);
        }
        // Fill with results
        if (grantResults.length > 0){
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            // Check for permissions

            boolean isGranted = true;
            for (String permission : permissions) {
                // One denial makes the result false, e.g. read granted and write denied on an
                // older device shows the alert.
                isGranted = isGranted && perms.get(permission) == PackageManager.PERMISSION_GRANTED;
            }

            if (isGranted) {
                Toast.makeText(appContext, "Great! You've granted storage access. Now, you can share and download status media.", Toast.LENGTH_LONG).show();
                // action still holds the value set by the click that asked for permission, so the
                // interrupted share or download carries on.
                startDownload();

            } else
                AppUtils.showAlert(appContext, "",
                        "Oops! It seems the Daily Status app doesn't have permission to write to your storage. To enjoy all our features, please grant storage access in your device settings.");
        }
    }

    // region =============== Copy status text to clipboard ====================================
    public final void copyStatusText() {
        // Uses the older text-only clipboard service; setText replaces any current clip.
        ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setText(currentStatus.message);
            Toast.makeText(appContext, "Copied to clipboard!", Toast.LENGTH_SHORT).show();
        }
    }
    // endregion

    // region =============== Download media file ====================================
    public final void startDownload() {
        // The network check comes first, so even the text-only share needs a connection. After
        // that: text status shares text, an existing file is shared or reported, otherwise the
        // file is downloaded.
        if (AppUtils.isNetworkAvailable(appContext)) {
            // A status without media shares its text; one with media goes on to its file.
            if (imageUrl.equals("") && currentStatus.message != null && !currentStatus.message.equals("")) {
                ActionHelper.shareText(appContext, currentStatus.message);
                return;
            }
            // check file is already exists
            File newFile = mediaFile(currentStatus.post_title);
            if (newFile == null) {
                Toast.makeText(appContext, "The download was unable to complete. Please try again later.", Toast.LENGTH_SHORT).show();
                return;
            }
            // An existing file skips the network, e.g. tapping Share twice downloads once and then
            // shares the stored copy.
            if (newFile.exists()) {
                if(!action.equals("Download"))
                    shareStatusFile();
                else {
                    Toast.makeText(appContext, "Status already downloaded!", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // check media url
            if (!imageUrl.equals("")) {
                downloadTask = new MediaDownloadTask();
                // The first argument is the full URL, appBaseUrl followed by the relative path;
                // the second is the file name the task writes to.
                downloadTask.execute(appBaseUrl.concat(imageUrl), currentStatus.post_title);
            } else
                Toast.makeText(appContext, "The download was unable to complete. Please try again later.", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(appContext, getString(R.string.msg_internet_conn), Toast.LENGTH_SHORT).show();
        }
    }


    @SuppressLint("StaticFieldLeak")
    public class MediaDownloadTask extends AsyncTask<String, String, String> {
        public File saveDirectory;
        public String fileName;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            fileName = "";
            // Dialog id 0 is built by onCreateDialog, which also stores it in progressDialog for
            // onProgressUpdate.
            showDialog(0);
        }

        @Override
        public void onPostExecute(String result) {
            // doInBackground returns null on success and an error text on failure. On success,
            // whether this toasts or shares depends only on action. A task cancelled from the
            // dialog button does not reach this method.
            dismissDialog(0);
            if (result != null) {
                Toast.makeText(appContext, "The download was unable to complete. Please try again later.", Toast.LENGTH_SHORT).show();
                return;
            }

            if(action.equals("Download"))
                Toast.makeText(appContext, "Media download successfully!", Toast.LENGTH_SHORT).show();
            else
                shareStatusFile();
        }

        @Override
        public void onProgressUpdate(String... progress) {
            // progress[0] is always a whole-number percentage produced by doInBackground.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        public String doInBackground(String... f_path) {
            int count;
            InputStream input = null;
            FileOutputStream output = null;
            File outputFile = null;
            try {
                URL url = new URL(f_path[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                fileName = f_path[1];
                // getContentLength gives -1 when the server sends no length, which turns off
                // progress updates below.
                int lengthOfFile = connection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);

                // The media subfolder is created before writing; mkdirs also creates any missing
                // parent folders.
                saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), appContext.getString(R.string.path_esd_ds_media));
                if (!saveDirectory.exists())
                    saveDirectory.mkdirs();

                outputFile = mediaFile(fileName);
                // A name that resolves outside the media folder writes nothing and ends the task
                // without an error text.
                if (outputFile == null) {
                    input.close();
                    return null;
                }
                output = new FileOutputStream(outputFile);

                // Reads 1 KB at a time from an 8 KB buffered stream.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 cannot overflow; for a 2048-byte file, after
                    // the first 1024 bytes the percent is 1024 * 100 / 2048 = 50.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called; an unknown or zero length gives none
                    if (lengthOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Both streams are closed and the partial file removed, so it is not later taken
                // for a finished download.
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
                if (outputFile != null) outputFile.delete();
                return " Error: " + e.getMessage();
            }
            // null tells onPostExecute the download succeeded.
            return null;
        }
    }

    /**
     * Resolves the file again from post_title, so it works both right after a download and for a
     * file saved earlier.
     */
    public final void shareStatusFile() {
        File mediaFile = mediaFile(currentStatus.post_title);
        if (mediaFile == null)
            return;
        String fileName = mediaFile.getPath();

        // "ShareWithLink" uses the link variant; "Share" and any other action share the plain
        // file.
        if (action.equals("ShareWithLink"))
            ActionHelper.shareFileWithLink(appContext, fileName);
        else
            ActionHelper.shareFile(appContext, fileName);
    }


    // endregion

    public final void updateFavouriteIcon() {
        // Only the string "1" shows the favourite icon; every other value shows the unfavourite
        // one.
        Drawable drawable = currentStatus.isFavourite.equals("1")
                ? DrawableUtils.getDrawable(appContext, R.drawable.ic_favourite_fav_icon)
                : DrawableUtils.getDrawable(appContext, R.drawable.ic_favourite_unfav_icon);
        favouriteView.setImageDrawable(drawable);
    }


    // region ================================== Populate media Items ============================================
    public final void populateGalleryItems(ArrayList<StatusBean> list) {
        // Items are appended and the list is never cleared, so later calls must pass only the new
        // page.
        if (list == null || list.isEmpty())
            return;

        for (StatusBean item : list) {
            if (item == null)
                continue;

            // Priority is image, then message, then an empty placeholder, so a status with both
            // image and text shows as media.
            if (item.image != null && !item.image.equals("")) {
                String mImageURL = appBaseUrl + item.image;
                String previewImageURL = appBaseUrl + item.prev_image;
                // The MIME type is worked out from the full media URL, e.g. a path ending ".mp4"
                // versus ".jpg", which the adapter uses to pick video or image display.
                GalleryModel media = new GalleryModel("ExoViewPager", AppUtils.getMimeType(mImageURL), mImageURL, previewImageURL, "", 0);
                galleryItems.add(media);
                continue;
            }

            if (item.message != null && !item.message.equals("")) {
                // Text statuses carry their message and background colour and have no URLs.
                GalleryModel media = new GalleryModel("ExoViewPager", "msg", "", "", item.message, item.mBGColor);
                galleryItems.add(media);
                continue;
            }

            // The placeholder keeps one model per non-null status even when it has neither image
            // nor text.
            GalleryModel media = new GalleryModel("ExoViewPager", "empty", "", "", "", 0);
            galleryItems.add(media);
        }
    }
    // endregion


    // region ================================== View UI ===============================================
    public final void initViews() {
        // Must run after setContentView, since every lookup below needs the inflated layout.
        recyclerView = findViewById(R.id.exoPlayerRecyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations stops items from cross-fading when notifyDataSetChanged
        // redraws them after a page load.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With the snap helper the first visible item is the one filling the screen
                    // once scrolling stops.
                    position = layoutManager.findFirstVisibleItemPosition();
                    loadCurrentStatus();
                }

                // Reaching the last gallery item while online fetches the next page. Layout stays
                // suppressed until LoadStatusesTask finishes and re-enables it.
                if (AppUtils.isNetworkAvailable(appContext)) {
                    // Example: with 10 items loaded, settling on position 9 starts a load whose
                    // server offset is 10, the current galleryItems size.
                    if (position == galleryItems.size() - 1) {
                        recyclerView.suppressLayout(true);
                        new LoadStatusesTask().execute();
                    }
                }
            }
        });

        // Each fling settles on exactly one full-height item, which keeps position matching the
        // item on screen.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        optionsLayout = findViewById(R.id.layoutOptions);
        ImageView shareView = findViewById(R.id.imgShare);
        shareView.setOnClickListener(this);
        ImageView shareWithLinkView = findViewById(R.id.imgShareWithLink);
        shareWithLinkView.setOnClickListener(this);
        copyView = findViewById(R.id.imgCopy);
        copyView.setOnClickListener(this);
        downloadView = findViewById(R.id.imgDownload);
        downloadView.setOnClickListener(this);
        favouriteView = findViewById(R.id.imgFavourite);
        favouriteView.setOnClickListener(this);
        backArrowView = findViewById(R.id.imgBackArrow);
        backArrowView.setOnClickListener(this);

        loadingProgressBar = findViewById(R.id.progressBarLoading);
    }
    // endregion

    public final void loadCurrentStatus() {
        // Guards both the initial -1 and any position past the end of statusList.
        if (position >= 0 && position < statusList.size()) {
            currentStatus = statusList.get(position);
            if (currentStatus != null) {
                statusId = currentStatus.id;
                // An empty imageUrl is how startDownload recognises a text status.
                if (currentStatus.image != null && !currentStatus.image.equals(""))
                    imageUrl = currentStatus.image;
                else
                    imageUrl = "";
            }
            updateFavouriteIcon();

            // Three states: no image and no text hides all options; text only shows copy and hides
            // download; media with a known extension shows download and hides copy.
            if (currentStatus.image == null || currentStatus.image.equals("")) {
                if(currentStatus.message == null || currentStatus.message.equals("")){
                    copyView.setVisibility(View.GONE);
                    downloadView.setVisibility(View.GONE);
                    optionsLayout.setVisibility(View.GONE);
                }
                else {
                    copyView.setVisibility(View.VISIBLE);
                    downloadView.setVisibility(View.GONE);
                    optionsLayout.setVisibility(View.VISIBLE);
                }

            } else {
                // The extension runs from the last dot, e.g. "uploads/Clip.MP4" becomes ".mp4"; an
                // unlisted extension leaves the buttons as they were.
                String ext = imageUrl.substring(imageUrl.lastIndexOf("."));
                ext = ext.toLowerCase();
                if (ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".png")
                        || ext.equals(".mp4") || ext.equals(".mkv") || ext.equals(".flv")
                        || ext.equals(".avi") || ext.equals(".m4p") || ext.equals(".m4v")
                        || ext.equals(".mpeg") || ext.equals(".3gp")) {
                    copyView.setVisibility(View.GONE);
                    downloadView.setVisibility(View.VISIBLE);
                    optionsLayout.setVisibility(View.VISIBLE);
                }
            }

            // make status as viewed
            if (AppUtils.isNetworkAvailable(appContext)) {
                // The flag is set locally before the request, so scrolling back to this status
                // does not report it again.
                if (currentStatus.is_viewed.equals("0")){
                    currentStatus.is_viewed = "1";
                    statusList.set(position, currentStatus);
                    new StatusViewTask().execute();
                }
            }
        }
    }


    // =============================================================================================================================================
    // ================================================== Lifecycle methods =======================================================================
    // =============================================================================================================================================
    @Override
    public void onBackPressed() {
        // Back returns the updated list instead of just closing.
        finishWithResult();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgShare) {
            action = "Share";
            checkStoragePermissionsThenRun();
        }else if (view.getId() == R.id.imgShareWithLink) {
            action = "ShareWithLink";
            // Copy visible means a text status, shared at once without permission; download
            // visible means a media status, which goes through permission and startDownload. If
            // neither is visible nothing happens.
            if(copyView.getVisibility() == View.VISIBLE){
                if(currentStatus.message != null && !currentStatus.message.equals(""))
                    ActionHelper.shareTextWithLink(appContext, currentStatus.message);
            }
            else if(downloadView.getVisibility() == View.VISIBLE)
                checkStoragePermissionsThenRun();
        }
        else if (view.getId() == R.id.imgDownload) {
            action = "Download";
            checkStoragePermissionsThenRun();
        }
        else if (view.getId() == R.id.imgCopy){
            copyStatusText();
        }
        else if (view.getId() == R.id.imgFavourite) {
            if (AppUtils.isNetworkAvailable(appContext)) {
                // The toggle, list update and icon change happen at once on screen;
                // FavouriteUpdateTask sends the new value and its reply does not change the
                // screen.
                currentStatus.isFavourite = currentStatus.isFavourite.equals("0") ? "1" : "0";
                statusList.set(position, currentStatus);
                updateFavouriteIcon();
                new FavouriteUpdateTask(currentStatus.id, currentStatus.isFavourite).execute();
            }
            else
                Toast.makeText(appContext, getString(R.string.msg_internet_conn), Toast.LENGTH_SHORT).show();
        }
        else if (view.getId() == R.id.imgBackArrow) {
            finishWithResult();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_status_list_layout);
        AppUtils.setStatusBarColor(this, R.color.colorStatusE);

        // EXTRAS
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extras carry the list, the tapped index and the feed type that LoadStatusesTask
            // sends to the server.
            statusList = bundle.getParcelableArrayList("mStatusArray");
            position = bundle.getInt("mPosition", 0);
            type = bundle.getString("mType", "");

            // consolidate all galleryItems
            populateGalleryItems(statusList);
        }

        // Runs after populateGalleryItems, so the adapter created below starts with every item
        // from the extras.
        initViews();

        // Define list of mediaObjects (can be images, videos, or text).
        recyclerView.setMediaObjects(galleryItems);

        // Now create List Adapter using the given ArrayList of gallery items.
        adapter = new GalleryAdapter(appContext, galleryItems, createGlideRequestBuilder());

        // Set adapter on recyclerview
        recyclerView.setAdapter(adapter);
        if (initialLoad) {
            // Posted so playback starts after the list's first layout pass.
            new Handler(Looper.getMainLooper()).post(() -> resetRecyclerLayout());
            initialLoad = false;
        }
        // jump next to the selected status, then scroll onto it
        if (position == 0 && statusList.size() > 1)
            recyclerView.scrollToPosition(1);
        else
            recyclerView.scrollToPosition(position - 1);
        // Posted so the smooth scroll starts after the jump has been laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(position);
            }
        });

        // ============================= Load Banner Ads ======================================================================================
        View layoutAds = findViewById(R.id.adMobView);
        // The AdView is always created so the lifecycle methods can call it, but it is only added
        // and loaded when online and not on an emulator.
        adView = new AdView(appContext);
        layoutAds.setVisibility(View.GONE);
        if (AppUtils.isNetworkAvailable(appContext) && AppUtils.isNotEmulator(appContext)) {
            layoutAds.setVisibility(View.VISIBLE);
            adView.setAdSize(getBannerAdSize());
            adView.setAdUnitId(getString(R.string.banner_bottom_ads_unit_id));
            ((RelativeLayout) layoutAds).addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }


    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(appContext);
                progressDialog.setMessage("Downloading..");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Back cannot dismiss it, so the download can only end by finishing or through the
                // cancel button.
                progressDialog.setCancelable(false);
                progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Download Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        // The button's work runs on a new thread: the partial file is deleted,
                        // then the task is cancelled with interruption so its read loop can stop.
                        new Thread(new Runnable() {
                            public void run() {
                                File newFile = mediaFile(currentStatus.post_title);
                                if (newFile != null)
                                    newFile.delete();
                                downloadTask.cancel(true);
                                dialog.dismiss();
                            }
                        }).start();
                    }
                });
                progressDialog.show();
                return progressDialog;

            default:
                return null;
        }
    }

    @Override
    public void onPause() {
        // The ad pauses before the activity does and resumes after it.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        // The recycler view owns the media player, and it is released here when the screen is
        // destroyed.
        if (recyclerView != null) recyclerView.releasePlayer();
        super.onDestroy();
    }
    // =============================================================================================================================================


    // region ======================== API communication methods ===============================================

    @SuppressLint("StaticFieldLeak")
    public class LoadStatusesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Results are stored in fields by doInBackground and applied to the lists only in
         * onPostExecute on the main thread.
         */
        public ApiResult response = new ApiResult();
        public String body = "";
        public String token;
        public String appVersion = AppUtils.getVersionName(appContext);
        public String deviceId = "";
        public int lastIndex;
        public String errorMessage = "";
        public ArrayList<StatusBean> page = new ArrayList<>();

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // The server offset is the number of gallery items loaded so far, read on the
                // background thread.
                response = ApiClient.getMediaPosts(appContext, userIdKey, type, galleryItems.size(), token, deviceId);
                if (!response.failed) {
                    body = (String) response.data;
                    JSONObject jsonObject = new JSONObject(body);
                    // "200" gives a JSON list under "record"; "400" gives a message under "error".
                    // Any other status, or an exception, leaves page empty, so onPostExecute
                    // appends nothing unless failed was set.
                    if (jsonObject.getString("status").equals("200")) {
                        body = jsonObject.getString("record");
                        appVersion = jsonObject.getString("appVersion");
                        // Use Gson to parse the object from the JSON string
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<StatusBean>>() {
                        }.getType();
                        ArrayList<StatusBean> list = gson.fromJson(body, listType);
                        // Each page is shuffled before onPostExecute appends it. statusList and
                        // galleryItems grow together so their positions stay aligned.
                        Collections.shuffle(list);
                        page = list;
                        response.failed = false;
                    } else if (jsonObject.getString("status").equals("400")) {
                        errorMessage = jsonObject.getString("error");
                        response.failed = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingProgressBar.setVisibility(View.VISIBLE);
            // The token is read on the main thread before the background work starts.
            token = preferences.getString("firebase_token", "");
            deviceId = AppUtils.getVersionName(appContext);
            if (galleryItems != null && !galleryItems.isEmpty())
                lastIndex = galleryItems.size() - 1;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress bar is hidden and layout is unsuppressed after every load. On success
            // the page is appended here on the main thread; on failure the error text, if any,
            // is shown.
            // Dismiss loading progress bar
            loadingProgressBar.setVisibility(View.GONE);
            recyclerView.suppressLayout(false);
            if (!response.failed) {
                statusList.addAll(page);
                populateGalleryItems(page);
                recyclerView.setMediaObjects(galleryItems);
                adapter.notifyDataSetChanged();
            } else {
                if (errorMessage != null && !errorMessage.equals(""))
                    Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class FavouriteUpdateTask extends AsyncTask<Void, Void, Void> {
        public ApiResult response = new ApiResult();
        public String body = "";
        public String statusId;
        public String favourite;

        /**
         * The id and new value are captured at click time, so a later scroll or toggle does not
         * change what this request sends.
         */
        public FavouriteUpdateTask(String statusId, String favourite) {
            this.statusId = statusId;
            this.favourite = favourite;
        }


        @Override
        public Void doInBackground(Void... voids) {
            try {
                // The server's reply is stored in body; the on-screen state was already changed in
                // onClick.
                response = ApiClient.setFavourite(appContext, userIdKey, statusId, favourite);
                if (!response.failed) {
                    body = (String) response.data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }



    @SuppressLint("StaticFieldLeak")
    public class StatusViewTask extends AsyncTask<Void, Void, Void> {
        public ApiResult response = new ApiResult();
        public String body = "";
        // captured when the task is created, so a later scroll does not change the reported id
        public String statusId = StatusListActivity.this.statusId;

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Reports the statusId that loadCurrentStatus set just before creating this task.
                response = ApiClient.cutPost(appContext, statusId, userIdKey);
                if (!response.failed) {
                    body = (String) response.data;
                    JSONObject jsonObject = new JSONObject (body);
                    if(jsonObject.getString("status").equals("200")){
                        // On status "200" only the "record" part of the reply is kept in body.
                        body = jsonObject.getString("record");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    // endregion


    // region ================================ Handle Media file download permission ==========================================================================

    public void requestStoragePermissions(Activity context, String... permissions) {
        // Only permissions not yet granted are requested; when all are already held, startDownload
        // runs at once.
        List<String> permissionList = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        // Request code 101 goes to onRequestPermissionsResult, which starts the download only if
        // every requested permission was granted.
        if (!permissionList.isEmpty())
            ActivityCompat.requestPermissions(context, permissionList.toArray(new String[permissionList.size()]),  // Request runtime permissions
                    101);
        else
            startDownload();
    }

    public final void checkStoragePermissionsThenRun() {
        // getting current build version
        int sdkVersion = Build.VERSION.SDK_INT;
        // API 33 and up asks for READ_MEDIA_IMAGES, API 30 to 32 for read access only, and older
        // versions for both read and write.
        if (sdkVersion >= Build.VERSION_CODES.TIRAMISU)
            requestStoragePermissions(this, Manifest.permission.READ_MEDIA_IMAGES);
        else if(sdkVersion >= Build.VERSION_CODES.R)
            requestStoragePermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        else
            requestStoragePermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // endregion

    public final void finishWithResult() {
        Intent intent = new Intent();
        // Carries the list with local favourite and viewed changes back to the caller.
        intent.putExtra("mStatusArray", statusList);
        setResult(12, intent);
        // Calls the superclass directly because this class's onBackPressed calls this method, and
        // calling it again here would loop.
        super.onBackPressed();
    }

    public final RequestManager createGlideRequestBuilder() {
        RequestOptions options = new RequestOptions();
        // Glide requests made through this manager follow this activity's lifecycle; the options
        // object adds no settings.
        return Glide.with(this)
                .applyDefaultRequestOptions(options)
                ;
    }

    // starts playback of the first media item once the list is laid out
    private void resetRecyclerLayout(){
        recyclerView.playVideo(false);
    }

    // resolves a media file name inside the media folder, or null if it points elsewhere
    private File mediaFile(String name) {
        // Canonical paths resolve ".." and links; the trailing separator stops a sibling folder
        // sharing the prefix, e.g. "media2" next to "media", from matching. A name such as
        // "../x.jpg" therefore returns null.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), appContext.getString(R.string.path_esd_ds_media));
        File file = new File(directory, name);
        try {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }










}
