/*
 * Renders one gallery item in one of four modes chosen from its type flags. Video or audio shows
 * the media container with a thumbnail cover, an image or GIF shows the status image loaded from
 * its file path, a message shows styled HTML text, and anything else hides all three. The
 * constructor looks up the views once. bind sets visibility, then starts at most one Picasso load
 * after the branches, into whichever ImageView the branch picked.
 */
package app.status;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.AppUtils;

import com.bumptech.glide.RequestManager;
import com.almelix.app.Bean.GalleryModel;
import com.almelix.app.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class MediaViewHolder extends RecyclerView.ViewHolder {
    private FrameLayout mediaContainer;
    private ImageView volumeControl;
    private ProgressBar progressBar;
    private ImageView coverImage, statusImage;
    private RequestManager requestManager;
    private TextView messageText;
    private View itemView;
    private Context context;

    public MediaViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        context = itemView.getContext();
        mediaContainer = itemView.findViewById(R.id.mediaContainer);
        coverImage = itemView.findViewById(R.id.ivMediaCoverImage);
        statusImage = itemView.findViewById(R.id.imgStatus);
        messageText = itemView.findViewById(R.id.txtMsg);
        progressBar = itemView.findViewById(R.id.progressBar);
        volumeControl = itemView.findViewById(R.id.ivVolumeControl);
    }

    /**
     * Every branch sets the visibility of all three views, so a recycled holder never keeps the
     * previous item's mode. The checks run in order, so an item flagged both video and image is
     * treated as video.
     */
    public void bind(GalleryModel mediaObject, RequestManager requestManager, SharedPreferences prefs, Context con) {
        RequestCreator imageLoader = null;
        ImageView imageView = null;

        this.requestManager = requestManager;
        // The root view is tagged with this holder, so the holder can be found from the view
        // through getTag().
        itemView.setTag(this);
        if (mediaObject.isVideo() || mediaObject.isAudio()) {
            mediaContainer.setVisibility(View.VISIBLE);
            statusImage.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
            imageLoader = Picasso.get().load(mediaObject.getThumbnailUrl()).placeholder(R.drawable.ic_place_holder_icon).error(R.drawable.ic_place_holder_icon);
            imageView = coverImage;
        } else if (mediaObject.isImage() || mediaObject.isGif()) {
            mediaContainer.setVisibility(View.GONE);
            statusImage.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
            imageLoader = Picasso.get().load(mediaObject.getFilePath()).placeholder(R.drawable.ic_place_holder_icon).error(R.drawable.ic_place_holder_icon);
            imageView = statusImage;
        } else {
            if (mediaObject.isMsg()) {
                mediaContainer.setVisibility(View.GONE);
                statusImage.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);

                // The size is read as a string with "18" as default. An empty stored value falls
                // back to 18sp, and a non-numeric one makes Integer.valueOf throw
                // NumberFormatException.
                String textSize = prefs.getString("18", "18");
                if (!textSize.equals("")) {
                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.valueOf(textSize));
                } else {
                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }

                AppUtils.applyLegacyFont(con, messageText);

                AppUtils.applyTextStyleFromPrefs(prefs, messageText);

                // Null or empty text is set to an empty string, so the reused TextView does not
                // keep the previous message.
                if (mediaObject.mMsg != null && !mediaObject.mMsg.equals("")) {
                    messageText.setText(Html.fromHtml(mediaObject.mMsg));
                } else {
                    messageText.setText("");
                }
                // mBGColor is used as a resource id. A value of 0 removes the background the
                // reused view may have had.
                if (mediaObject.mBGColor != 0) {
                    messageText.setBackgroundResource(mediaObject.mBGColor);
                } else {
                    messageText.setBackgroundResource(0);
                }
            } else {
                mediaContainer.setVisibility(View.GONE);
                statusImage.setVisibility(View.GONE);
                messageText.setVisibility(View.GONE);
            }
        }
        // The loader is null only in the message and fallback branches, which set no image.
        if (imageLoader != null)
            imageLoader.into(imageView);
    }


}
