/*
 * Provides the shared row binding and playback-progress display for the playlist lists, while
 * subclasses inflate their own layouts and fill in row content. onBindViewHolder records the
 * holder whose item id equals the playing id. A Runnable on the adapter's Handler reads that
 * holder every 100 ms and sizes its progress and buffer bars from the video player. setItems and
 * setPlayingId replace state and rebind the rows, which moves the recorded holder to the new
 * playing item. onResume starts the polling loop and onPause stops it, so they are meant to be
 * called as a pair.
 */
package com.elleno.adapter.playlist;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.elleno.R;
import com.elleno.model.PlaylistVideo;
import com.elleno.widget.video.BaseVideoPlayer;
import com.squareup.picasso.Callback;

import java.util.List;

public class PlaylistBaseAdapter extends RecyclerView.Adapter<PlaylistBaseAdapter.ViewHolder> {

    private static final int PROGRESS_UPDATE_INTERVAL = 100;

    protected Context mCtx;
    protected List<PlaylistVideo> items;
    /**
     * Id of the video now playing; rows whose item id matches are treated as selected.
     */
    protected long mPlayingId;
    protected BaseVideoPlayer mVideoplayer;
    protected PlaylistOnItemClickListener mListener;
    /**
     * Holder last bound to the playing item, read by the progress runnable; it is only ever
     * replaced by a later matching bind, never cleared.
     */
    protected ViewHolder mSelectedViewHolder;

    public interface PlaylistOnItemClickListener {
        void onPlaylistItemClicked(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.playlist_item_match_container) View matchContainer;
        @InjectView(R.id.playlist_item_progress) View progress;
        @InjectView(R.id.playlist_item_buffer) View buffer;
        @InjectView(R.id.playlist_item_logoB) ImageView logoB;
        @InjectView(R.id.playlist_item_logoA) ImageView logoA;

        /**
         * Captured at construction, so a listener set on the adapter afterwards does not reach
         * holders created earlier.
         */
        private PlaylistOnItemClickListener listener;

        public ViewHolder(View itemView, PlaylistOnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.inject(this, itemView);
        }

        @OnClick(R.id.playlist_item_container) public void onVideoItemClicked() {
            if (listener != null) {
                // Reports the holder's current adapter position, not the position it was bound
                // with.
                listener.onPlaylistItemClicked(getPosition());
            }
        }
    }

    /**
     * Picasso callback that sets the loaded drawable's alpha (0 to 255, 255 opaque) on success and
     * shows a fallback resource on failure.
     */
    protected class AlphaCallback implements Callback {
        private ImageView image;
        private int alphaValue;
        private int fallbackId;

        protected AlphaCallback(ImageView image, int alphaValue, int fallbackId) {
            this.image = image;
            this.alphaValue = alphaValue;
            this.fallbackId = fallbackId;

        }

        @Override public void onSuccess() {
            if (image.getDrawable() != null) {
                image.getDrawable().setAlpha(alphaValue);
            }
        }

        @Override public void onError() {
            image.setImageResource(fallbackId);
        }
    }

    @Override public PlaylistBaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (items.get(position).getId() == getPlayingId()) {
            this.mSelectedViewHolder = viewHolder;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Get item or null
     */
    public PlaylistVideo getItem(int pos) {
        // Only the upper bound is checked: with five items, pos 5 or more gives null.
        return (items != null) && (items.size() > pos) ? items.get(pos) : null;
    }

    protected int selectBackgroundResource(boolean playing) {
        return playing ? R.drawable.block_half_pressed_layer_list : R.drawable.block_video_selector;
    }

    public long getPlayingId() {
        return mPlayingId;
    }

    private Handler mProgressHandler = new Handler();
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // The null checks let the loop keep ticking before any item is playing or bound.
            if (mVideoplayer != null && mSelectedViewHolder != null) {
                if (mSelectedViewHolder.progress != null) {
                    // Fraction played: 30000 ms of 120000 ms gives 0.25, and with an 800 px
                    // container width the bar becomes 200 px wide.
                    float progressPercent = (mVideoplayer.getCurrentPosition() * 1.0f / mVideoplayer
                        .getDuration() * 1.0f);
                    mSelectedViewHolder.progress.getLayoutParams().width = (int) (mSelectedViewHolder.matchContainer
                        .getMeasuredWidth() * progressPercent);
                    mSelectedViewHolder.progress.requestLayout();
                }
                if (mSelectedViewHolder.buffer != null) {
                    // The player reports buffering as a whole percent, so 60 becomes 0.6, which
                    // fills 480 px of an 800 px container.
                    float bufferPercent = (float) (mVideoplayer.getBufferPercentage()) / 100.0f;
                    mSelectedViewHolder.buffer.getLayoutParams().width = (int) (mSelectedViewHolder.matchContainer
                        .getMeasuredWidth() * bufferPercent);
                    mSelectedViewHolder.buffer.requestLayout();
                }
            }
            // Reposts itself unconditionally, so the loop ends only when onPause removes it.
            mProgressHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
        }
    };

    public void onPause() {
        if (mProgressRunnable != null) {
            // removeCallbacks drops every pending post of this runnable, so one call stops the
            // loop.
            mProgressHandler.removeCallbacks(mProgressRunnable);
        }
    }

    public void onResume() {
        mProgressHandler.postDelayed(mProgressRunnable, PROGRESS_UPDATE_INTERVAL);
    }

    public void setItems(List<PlaylistVideo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setPlayingId(long id) {
        this.mPlayingId = id;
        notifyDataSetChanged();
    }

    public void setListener(PlaylistOnItemClickListener l) {
        this.mListener = l;
    }

}
