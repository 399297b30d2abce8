// Stand-in for com.google.android.gms.cast.RemoteMediaPlayer (Play services cast, not served).
// The Chromecast receiver is not rebuilt: this is the simulated player of the one simulated device
// that VideoCastManager (stand-in) keeps. It loads, plays, pauses, seeks and stops media on a
// position clock (SystemClock.uptimeMillis, so Robolectric's clock drives it), and reports each
// change of status or media to its listeners on the main looper. Buffered media gets a simulated
// duration (SIMULATED_DURATION) and ends on its own (IDLE, IDLE_REASON_FINISHED); live media has
// no duration.
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RemoteMediaPlayer {

    public static final long SIMULATED_DURATION = 10 * 60 * 1000L;

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface OnMetadataUpdatedListener {
        void onMetadataUpdated();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnStatusUpdatedListener mStatusListener;
    private OnMetadataUpdatedListener mMetadataListener;
    private MediaInfo mMediaInfo;
    private MediaStatus mStatus = new MediaStatus(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_NONE);
    /** Position at mAnchor; while playing the position runs on from there. */
    private long mPosition;
    private long mAnchor;
    private int mStateAfterBuffering;

    private final Runnable mBuffered = new Runnable() {
        @Override
        public void run() {
            setState(mStateAfterBuffering, MediaStatus.IDLE_REASON_NONE);
        }
    };

    private final Runnable mFinished = new Runnable() {
        @Override
        public void run() {
            mPosition = getStreamDuration();
            setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED);
        }
    };

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        mStatusListener = listener;
    }

    public void setOnMetadataUpdatedListener(OnMetadataUpdatedListener listener) {
        mMetadataListener = listener;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public MediaStatus getMediaStatus() {
        return mStatus;
    }

    public long getStreamDuration() {
        return mMediaInfo != null ? mMediaInfo.getStreamDuration() : 0;
    }

    public long getApproximateStreamPosition() {
        if (mStatus.getPlayerState() != MediaStatus.PLAYER_STATE_PLAYING) return mPosition;
        long position = mPosition + SystemClock.uptimeMillis() - mAnchor;
        long duration = getStreamDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    /** Loads the media; it buffers, then plays (autoPlay) or pauses at the position. */
    public void load(MediaInfo media, boolean autoPlay, long position) {
        mMediaInfo = media.withStreamDuration(media.getStreamType() == MediaInfo.STREAM_TYPE_BUFFERED
                ? SIMULATED_DURATION : MediaInfo.UNKNOWN_DURATION);
        mPosition = Math.max(0, position);
        buffer(autoPlay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
        if (mMetadataListener != null) mMetadataListener.onMetadataUpdated();
    }

    public void play() {
        mPosition = getApproximateStreamPosition();
        setState(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
    }

    public void pause() {
        mPosition = getApproximateStreamPosition();
        setState(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
    }

    /** Seeks, buffers, and then plays (resume) or pauses. */
    public void seek(long position, boolean resume) {
        long duration = getStreamDuration();
        mPosition = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        buffer(resume ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED);
    }

    public void stop() {
        mPosition = getApproximateStreamPosition();
        setState(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED);
    }

    private void buffer(int stateAfter) {
        mStateAfterBuffering = stateAfter;
        setState(MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.IDLE_REASON_NONE);
        mHandler.post(mBuffered);
    }

    private void setState(int state, int idleReason) {
        mHandler.removeCallbacks(mFinished);
        if (state != MediaStatus.PLAYER_STATE_BUFFERING) mHandler.removeCallbacks(mBuffered);
        mAnchor = SystemClock.uptimeMillis();
        mStatus = new MediaStatus(state, idleReason);
        long duration = getStreamDuration();
        if (state == MediaStatus.PLAYER_STATE_PLAYING && duration > 0) {
            mHandler.postDelayed(mFinished, Math.max(0, duration - mPosition));
        }
        if (mStatusListener != null) mStatusListener.onStatusUpdated();
    }
}
