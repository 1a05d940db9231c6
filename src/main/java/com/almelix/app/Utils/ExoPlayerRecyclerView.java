/*
 * Plays the video or audio of the item the list settles on, using one ExoPlayer and one
 * StyledPlayerView that are built on first need and moved between rows. When scrolling stops,
 * playVideo picks a position and runs stopPlaying to detach the view and restore the old row's
 * cover. It then attaches the view to the new row and starts the file. Positions index into the
 * list given to setMediaObjects, so that list has to match the adapter's. After releasePlayer, the
 * next playVideo builds a fresh player.
 */
package com.almelix.app.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almelix.app.Bean.GalleryModel;
import com.almelix.app.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.ArrayList;

import app.status.MediaViewHolder;

/**
 * Full-screen status list that plays the video or audio of the item in view, in that item's
 * mediaContainer. One player and one player view are moved from item to item.
 */
public class ExoPlayerRecyclerView extends RecyclerView {
    private ArrayList<GalleryModel> mediaObjects = new ArrayList<>();
    private ExoPlayer player;
    private StyledPlayerView playerView;
    /**
     * -1 means no row holds the player; stopPlaying resets it so the same row can be started
     * again.
     */
    private int playPosition = -1;
    /**
     * Shared by all rows, so muting one item keeps the following items muted.
     */
    private float volume = 1f;

    // views of the item the player is in
    private GalleryModel playingMedia;
    private View coverImage, progressBar;
    private ImageView volumeControl;

    public ExoPlayerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Runs only once scrolling settles. canScrollVertically(1) is false at the bottom,
                // which selects the last item even when it is not fully visible.
                if (newState == SCROLL_STATE_IDLE)
                    playVideo(!recyclerView.canScrollVertically(1));
            }
        });
    }

    public void setMediaObjects(ArrayList<GalleryModel> mediaObjects) {
        this.mediaObjects = mediaObjects;
    }

    public void playVideo(boolean isEndOfList) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager == null)
            return;
        // With 5 items and the list at its end, the target is 4.
        int targetPosition = isEndOfList ? mediaObjects.size() - 1 : layoutManager.findFirstCompletelyVisibleItemPosition();
        // When no row is fully visible, as with an item taller than the list, the first partly
        // visible row is used.
        if (targetPosition == NO_POSITION)
            targetPosition = layoutManager.findFirstVisibleItemPosition();
        // Settling again on the playing row returns here, so its playback is not restarted.
        if (targetPosition < 0 || targetPosition >= mediaObjects.size() || targetPosition == playPosition)
            return;
        View child = layoutManager.findViewByPosition(targetPosition);
        if (child == null || !(child.getTag() instanceof MediaViewHolder))
            return;

        // Stopping before the type check means a text or image page also ends the previous
        // playback. playPosition is set either way, so that page is not handled twice.
        stopPlaying();
        playPosition = targetPosition;
        GalleryModel media = mediaObjects.get(targetPosition);
        if (!media.isVideo() && !media.isAudio())
            return;

        // MediaViewHolder keeps its views private; its public itemView holds them.
        View itemView = ((ViewHolder) child.getTag()).itemView;
        FrameLayout mediaContainer = itemView.findViewById(R.id.mediaContainer);
        coverImage = itemView.findViewById(R.id.ivMediaCoverImage);
        progressBar = itemView.findViewById(R.id.progressBar);
        volumeControl = itemView.findViewById(R.id.ivVolumeControl);
        playingMedia = media;

        if (player == null) {
            player = new ExoPlayer.Builder(getContext()).build();
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // The listener reads these fields on each callback, so it follows whichever
                    // row currently holds the player.
                    if (progressBar != null)
                        progressBar.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                    // The cover stays over an audio item, which has no picture of its own.
                    if (state == Player.STATE_READY && coverImage != null && playingMedia.isVideo())
                        coverImage.setVisibility(View.GONE);
                }
            });
            playerView = new StyledPlayerView(getContext());
            playerView.setUseController(false);
            playerView.setPlayer(player);
        }
        player.setVolume(volume);
        volumeControl.setImageResource(volumeIcon());
        // The click listener is set again for each new row, so the icon of the row in play is the
        // one that toggles.
        volumeControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-zero volume counts as on, so the toggle swaps between 1 and 0.
                volume = volume > 0f ? 0f : 1f;
                if (player != null)
                    player.setVolume(volume);
                volumeControl.setImageResource(volumeIcon());
            }
        });
        // Index 0 draws the player view beneath the row's other children, so the cover stays on
        // top until READY hides it.
        mediaContainer.addView(playerView, 0);
        player.setMediaItem(MediaItem.fromUri(media.getFilePath()));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private int volumeIcon() {
        return volume > 0f ? android.R.drawable.ic_lock_silent_mode_off : android.R.drawable.ic_lock_silent_mode;
    }

    // stops playback and gives the last item back its cover
    private void stopPlaying() {
        if (player != null)
            player.stop();
        // A view can have only one parent, so the player view must leave the old row before
        // addView puts it in the next.
        if (playerView != null && playerView.getParent() != null)
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        if (coverImage != null)
            coverImage.setVisibility(View.VISIBLE);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        coverImage = null;
        progressBar = null;
        playPosition = -1;
    }

    public void releasePlayer() {
        stopPlaying();
        if (player != null) {
            player.release();
            // Cleared so the next playVideo builds a new player and view instead of reusing
            // released ones.
            player = null;
            playerView = null;
        }
    }
}
