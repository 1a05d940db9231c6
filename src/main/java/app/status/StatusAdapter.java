/*
 * Feeds a staggered grid of statuses. Item 0 may be a full-width post header (image, HTML title,
 * short description, link), and the others are cards with an image, a video preview or an HTML
 * message, plus a favourite toggle. Tapping a linked header logs an analytics event and opens the
 * link. Tapping a card stores its index in the shared position field, then either shows the held
 * interstitial, whose callbacks open that status afterwards, or opens it at once. Favourite taps
 * flip the flag locally, and a FavouriteTask sends it, reverting on failure. Ads are requested on
 * attach and after each dismissal.
 */
package app.status;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.almelix.app.BaseActivity;
import com.almelix.app.Bean.StatusBean;
import com.almelix.app.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.helper.ActionHelper;
import app.helper.ApiClient;
import app.helper.ApiResult;
import app.helper.AppUtils;
import app.helper.DrawableUtils;
import app.helper.ParamKeys;

import com.squareup.picasso.Picasso;

import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.sufficientlysecure.htmltextview.HtmlAssetsImageGetter;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {

    /**
     * Held by reference. The favourite handlers and FavouriteTask change isFavourite on these same
     * objects, and openStatus receives this list.
     */
    private ArrayList<StatusBean> statuses;
    private Activity activity;
    private String userId;

    private SharedPreferences prefs;
    /**
     * Null while no ad is loaded, after a failed load, and after the ad is dismissed or fails to
     * show. onClick uses it only when it is non-null.
     */
    private AdManagerInterstitialAd interstitialAd;

    /**
     * Index of the last tapped card. onClick writes it before the ad is shown, so the ad
     * callbacks, which run later, open the same status. Another tap before dismissal overwrites
     * it.
     */
    private int position;

    public StatusAdapter(Activity activity,
                         ArrayList<StatusBean> statusList, String userId) {
        this.statuses = statusList;
        this.activity = activity;
        this.userId = userId;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_status_feed_item, parent, false);
        return new StatusViewHolder(view);
    }


    /**
     * Requests a new ad only when none is held, so calls made while an ad is held do nothing. The
     * ad unit id comes from the interstitial_full_screen string resource.
     */
    public void loadInterstitialAd() {
        if (interstitialAd == null) {

            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            AdManagerInterstitialAd.load(activity, activity.getString(R.string.interstitial_full_screen), adRequest,
                    new AdManagerInterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(AdManagerInterstitialAd myInterstitialAd) {
                            // The full-screen callback is set on each newly loaded ad, so every ad
                            // carries its own open-and-reload handling.
                            interstitialAd = myInterstitialAd;


                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Drop the used ad, load the next one and open the tapped status.
                                    interstitialAd = null;

                                    loadInterstitialAd();
                                    ActionHelper.openStatus(getActivity(), getStatuses(), getPosition(), getUserId());

                                }

                                // Unlike the dismiss path, this one requests no new ad; another
                                // request needs a later loadInterstitialAd call.
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // The ad could not show, so the tapped status opens at once.
                                    interstitialAd = null;
                                    ActionHelper.openStatus(getActivity(), getStatuses(), getPosition(), getUserId());
                                }
                            });
                        }
                    });
        }

    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        StatusBean status = getStatus(holder.getAdapterPosition());
        // This cast needs the RecyclerView to use a StaggeredGridLayoutManager; with any other
        // layout manager it throws ClassCastException.
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();

        // Only item 0 with isPostType "1" becomes the header: its card is hidden and it spans all
        // columns. A type "1" status at any other index is drawn as an ordinary card. postMain is
        // hidden in both branches here, and bindPostContent shows it again for the header when the
        // header has content.
        if (status.isPostType.equals("1") && holder.getAdapterPosition() == 0) {
            holder.togglePostMain(false);
            holder.toggleCard(false);
            layoutParams.setFullSpan(true);
            bindPostContent(status, holder);
        } else {
            holder.togglePostMain(false);
            holder.toggleCard(true);
            layoutParams.setFullSpan(false);
        }

        String url = "";
        // The image takes priority over the message: a status with both a non-empty image and a
        // message shows only the image.
        if (status.image != null && !status.image.equals("")) {
            holder.mediaImage.setVisibility(View.VISIBLE);
            holder.messageText.setVisibility(View.GONE);
            url = BaseActivity.appBaseUrl + status.image;
            // The extension is everything from the last dot, matched case-insensitively. For
            // example, "uploads/a.JPG" gives ".JPG", which lowercases to ".jpg", so it loads as a
            // picture.
            String extension = url.substring(url.lastIndexOf("."));
            // If the extension is in neither list, no image is loaded: the placeholder icon
            // replaces the reused holder's picture and the video placeholder is hidden.
            if (extension.toLowerCase().equals(".jpg")
                    || extension.toLowerCase().equals(".jpeg")
                    || extension.toLowerCase().equals(".png")
                    || extension.toLowerCase().equals(".gif")
                    || extension.toLowerCase().equals(".bmp")
                    || extension.toLowerCase().equals(".img")) {
                holder.videoPlaceholder.setVisibility(View.GONE);
                loadImage(url, holder.mediaImage);
            } else if (extension.toLowerCase().equals(".mp4")
                    || extension.toLowerCase().equals(".mkv")
                    || extension.toLowerCase().equals(".flv")
                    || extension.toLowerCase().equals(".avi")
                    || extension.toLowerCase().equals(".m4p")
                    || extension.toLowerCase().equals(".m4v")
                    || extension.toLowerCase().equals(".mpeg")
                    || extension.toLowerCase().equals(".3gp")) {
                holder.videoPlaceholder.setVisibility(View.VISIBLE);
                // A video shows the play placeholder over its preview image, or over the
                // placeholder icon when prev_image is empty.
                if (status.prev_image != null && !status.prev_image.equals("")) {
                    url = BaseActivity.appBaseUrl + status.prev_image;
                    loadImage(url, holder.mediaImage);
                } else {
                    holder.mediaImage.setImageResource(R.drawable.ic_place_holder_icon);
                }
            } else {
                holder.videoPlaceholder.setVisibility(View.GONE);
                holder.mediaImage.setImageResource(R.drawable.ic_place_holder_icon);
            }

        } else if (status.message != null && !status.message.equals("")) {
            holder.mediaImage.setVisibility(View.GONE);
            holder.videoPlaceholder.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.VISIBLE);
            // mBGColor is used as a drawable resource id, not as a color value.
            holder.messageText.setBackgroundResource(status.mBGColor);
            // The double line breaks before and after the message add blank lines above and below
            // it.
            holder.messageText.setText(Html.fromHtml("<br><br>"
                    + status.message + "<br><br>"));
        } else {
            holder.mediaImage.setVisibility(View.GONE);
            holder.videoPlaceholder.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.GONE);
        }

        // The video placeholder drawable is set on every bind; its visibility was already decided
        // above.
        holder.videoPlaceholder.setImageDrawable(DrawableUtils.getDrawable(activity, R.drawable.ic_video_place_holder_icon));

        holder.favouriteImage.setImageDrawable((status.isFavourite.equals("1")) ? DrawableUtils.getDrawable(activity, R.drawable.ic_favourite_fav_icon) :
                DrawableUtils.getDrawable(activity, R.drawable.ic_favourite_unfav_ring_icon));

        // Each bind replaces the previous listener. The flag is flipped locally first, and then
        // the new value is sent; with no network, only the local flip happens. For example, "0"
        // becomes "1", and FavouriteTask sends "1".
        holder.favouriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "0" becomes "1", and any other value becomes "0".
                getStatusAt(holder.getAdapterPosition()).isFavourite = (getStatusAt(holder.getAdapterPosition()).isFavourite.equals("0")) ? "1" : "0";

                if (AppUtils.isNetworkAvailable(getActivity())) {
                    new FavouriteTask(holder.getAdapterPosition(), getStatusAt(holder.getAdapterPosition()).id, getStatusAt(holder.getAdapterPosition()).isFavourite).execute();
                }
            }
        });
    }

    /**
     * Media, title and short description are each shown only when their field is non-empty.
     * postMain is shown when at least one of them ended up visible, so with all three empty the
     * header shows nothing. A null status changes nothing.
     */
    private void bindPostContent(StatusBean status, StatusViewHolder statusViewHolder) {
        if (status != null) {
            if (status.MediaUrl != null && !status.MediaUrl.equals("")) {
                Picasso.get().load(status.MediaUrl).fit().into(statusViewHolder.postMedia);
                statusViewHolder.postMedia.setVisibility(View.VISIBLE);
            } else {
                statusViewHolder.postMedia.setVisibility(View.GONE);
            }
            if (status.Title != null && !status.Title.equals("")) {
                statusViewHolder.postTitle.setVisibility(View.VISIBLE);
                // The title is HTML rendered by HtmlTextView, and HtmlAssetsImageGetter resolves
                // its image tags from the app's assets.
                statusViewHolder.postTitle.setHtml(status.Title,
                        new HtmlAssetsImageGetter(activity));
            } else {
                statusViewHolder.postTitle.setVisibility(View.GONE);
            }
            if (status.ShortDesc != null && !status.ShortDesc.equals("")) {
                statusViewHolder.postShortDesc.setVisibility(View.VISIBLE);
                // On API 24 and above, compact mode puts single line breaks between block
                // elements. Older versions use the legacy fromHtml, which separates blocks with
                // blank lines.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    statusViewHolder.postShortDesc.setText(Html.fromHtml(status.ShortDesc, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM));
                } else {
                    statusViewHolder.postShortDesc.setText(Html.fromHtml(status.ShortDesc));

                }
            } else {
                statusViewHolder.postShortDesc.setVisibility(View.GONE);
            }

            if (statusViewHolder.postMedia.getVisibility() == View.VISIBLE
                    || statusViewHolder.postTitle.getVisibility() == View.VISIBLE
                    || statusViewHolder.postShortDesc.getVisibility() == View.VISIBLE) {
                statusViewHolder.togglePostMain(true);
            } else {
                statusViewHolder.togglePostMain(false);
            }
        }
    }

    /**
     * The placeholder shows while loading and replaces the image on error. fit() waits for the
     * ImageView's measured size and scales the image to it.
     */
    private void loadImage(String url, ImageView imgView) {
        Picasso.get().load(url).placeholder(R.drawable.ic_place_holder_icon).error(R.drawable.ic_place_holder_icon).fit().into(imgView);
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns RecyclerView's default, so items have no stable ids.
        return super.getItemId(position);
    }


    private StatusBean getStatus(int pos) {
        return statuses.get(pos);
    }


    /**
     * Attaching the adapter is what first requests an interstitial, so an ad can be ready before
     * the first tap.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        loadInterstitialAd();
    }

    /**
     * Inner AsyncTask that reads the adapter's list and prefs. It captures the tap-time post id
     * and new flag, plus the position it checks back against.
     */
    @SuppressLint("StaticFieldLeak")
    public class FavouriteTask extends AsyncTask<Void, Void, Void> {
        private ApiResult result = new ApiResult();
        private String resultMessage = "";
        private int position;
        private String userId = "";
        private String postId = "";
        private String isFavourite = "";

        public FavouriteTask(int position, String postId, String isFavourite) {
            this.position = position;
            this.postId = postId;
            this.isFavourite = isFavourite;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The user id is read on the main thread just before the request; it is an empty
            // string when none is stored.
            userId = prefs.getString(ParamKeys.userIdKey, "");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Any exception from the call is treated as a failed result, so onPostExecute
                // reverts the flag.
                result = ApiClient.setFavourite(getActivity(), userId, postId, isFavourite);
                if (!result.failed) {
                    resultMessage = (String) result.data;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                result.failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A failed request flips the flag back, so the item shows what the server holds.
            if (result.failed && position >= 0 && position < statuses.size() && getStatusAt(position).id.equals(postId)) {
                // The revert runs only if the index is still in range and still holds the same
                // post id, because the list may have changed during the request or the tap
                // position may have been -1.
                getStatusAt(position).isFavourite = getStatusAt(position).isFavourite.equals("0") ? "1" : "0";
            }
            notifyItemChanged(position);
        }
    }

    private int getPosition() {
        return position;
    }

    private void setPosition(int position) {
        this.position = position;
    }

    /**
     * Holder for both header and card rows. It is the click listener for the root view, the title
     * and the short description, and the long-click listener for the title only.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,
            View.OnLongClickListener {
        private ImageView mediaImage, videoPlaceholder, favouriteImage, postMedia;
        private TextView messageText, postShortDesc;
        private LinearLayout postMain;

        private HtmlTextView postTitle;

        private MaterialCardView postCard;


        public StatusViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            postCard = itemView.findViewById(R.id.layoutStatusPost);
            messageText = itemView.findViewById(R.id.txtMsg);
            mediaImage = itemView.findViewById(R.id.imgMedia);
            favouriteImage = itemView.findViewById(R.id.imgFavourite);
            videoPlaceholder = itemView.findViewById(R.id.imgVideoPlaceHolder);
            postMain = itemView.findViewById(R.id.layoutPostMain);
            postMedia = itemView.findViewById(R.id.imgPostMedia);
            postTitle = itemView.findViewById(R.id.txtPostTitle);
            postTitle.setOnClickListener(this);
            postTitle.setOnLongClickListener(this);
            postShortDesc = itemView.findViewById(R.id.txtPostShortDesc);
            postShortDesc.setOnClickListener(this);
            // setSelected(true) lets a marquee-ellipsized TextView scroll; it has an effect only
            // if the layout enables marquee.
            postShortDesc.setSelected(true);
            // Font, size and style are applied once, when the holder is created, so later
            // preference changes reach only holders created afterwards.
            AppUtils.applyLegacyFont(getActivity(), messageText);
            String textSize = prefs.getString("18", "18");
            if (textSize != null && !textSize.equals("")) {
                // The size string is parsed as a float here; an empty value falls back to 18sp.
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(textSize));
            } else {
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            AppUtils.applyTextStyleFromPrefs(prefs, messageText);

        }

        private void setPostMainVisible(boolean isVisible) {
            postMain.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        /**
         * Both toggle methods just call their setters; togglePostMain(true) is called only from
         * bindPostContent.
         */
        private void togglePostMain(boolean isVisible) {
            setPostMainVisible(isVisible);
        }

        private void setCardVisible(boolean isVisible) {
            postCard.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        private void toggleCard(boolean isVisible) {
            setCardVisible(isVisible);
        }


        @Override
        public void onClick(View v) {
            setPosition(getAdapterPosition());

            // Header posts open their link; tapping a header with an empty LinkUrl does nothing.
            if (getStatusAt(getPosition()).isPostType.equals("1")) {
                if (getStatusAt(getPosition()).LinkUrl != null && !getStatusAt(getPosition()).LinkUrl.equals("")) {
                    // The click time is formatted with the device's default locale and date-time
                    // style, so its text varies by device.
                    String clickTime = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());

                    // The event title uses the rendered title text first, then the rendered short
                    // description, then the raw link. For example, a post with no title but with a
                    // description logs the description's plain text.
                    String title = "";
                    if (getStatusAt(getPosition()).Title != null && !getStatusAt(getPosition()).Title.equals(""))
                        title = postTitle.getText().toString();
                    else if (getStatusAt(getPosition()).ShortDesc != null && !getStatusAt(getPosition()).ShortDesc.equals(""))
                        title = postShortDesc.getText().toString();
                    else
                        title = getStatusAt(getPosition()).LinkUrl;

                    Bundle bundle = new Bundle();
                    bundle.putString("Title", title);
                    bundle.putString("ClickTime", clickTime);

                    // Obtain the FirebaseAnalytics instance.
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("HeaderPostData", bundle);

                    ActionHelper.openLink(getActivity(), getStatusAt(getPosition()).LinkUrl);
                }
            } else {
                // If an ad is held, the tap shows it, and the status is opened later from the
                // ad callback. Without an ad, the status opens at once.
                if (interstitialAd != null) {
                    interstitialAd.show(getActivity());
                } else {
                    ActionHelper.openStatus(getActivity(), getStatuses(), getPosition(), getUserId());
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Copies the rendered title's plain text; this runs only from the title, the one view
            // given this listener.
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", postTitle.getText().toString());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(getActivity(), "Copy to clipboard", Toast.LENGTH_SHORT).show();
            return true;
        }
    }


    private Activity getActivity() {
        return activity;
    }


    private String getUserId() {
        return userId;
    }


    private ArrayList<StatusBean> getStatuses() {
        return statuses;
    }


    /**
     * Throws IndexOutOfBoundsException for an index outside the list, including -1.
     */
    private StatusBean getStatusAt(int position) {
        return statuses.get(position);
    }

}
