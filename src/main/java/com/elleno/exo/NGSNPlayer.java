/*
 * Wraps one framework MediaPlayer, which the constructor hooks up to every callback of this class.
 * prepare sets the data source once and starts the async prepare. Each MediaPlayer callback first
 * updates mPrepared and mState, then passes the event on to the Listeners, the info listener, the
 * internal error listener and the Conviva listener. reportState sends each actual change of the
 * pair (play-when-ready, state) only once. Callers add listeners and a surface, call prepare and
 * set play-when-ready in any order; release ends the MediaPlayer for good.
 */
package com.elleno.exo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.widget.MediaController;

import com.elleno.conviva.ConvivaPlayerAnalyticsInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player behind ExoVideoSurface. The playing itself is handed on to the framework's
 * MediaPlayer; this class keeps the player model the surface works with: a play-when-ready flag,
 * playback states (STATE_READY = 4) and renderers (0 = video, 1 = audio) with selectable tracks.
 * A seek before prepare is kept and done once the media is prepared.
 */
public class NGSNPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * prepare moves the state to PREPARING and onPrepared to READY. onInfo switches only between
     * READY and BUFFERING, completion moves to ENDED, and stop and errors return to IDLE.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    /**
     * These also index mSelectedTracks, so only 0 and 1 are valid type arguments there; any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;

    /**
     * Player events. onPrepared comes before the change to STATE_READY is reported.
     */
    public interface Listener extends MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnVideoSizeChangedListener {
        /**
         * Called only from reportState, so a listener hears a pair only when it differs from the
         * last one sent.
         */
        void onStateChanged(boolean playWhenReady, int playbackState);
    }

    public interface InfoListener extends MediaPlayer.OnInfoListener {
    }

    public interface InternalErrorListener extends MediaPlayer.OnErrorListener {
    }

    /**
     * What the player needs to open a stream.
     */
    public static class RendererBuilder {
        private final Context context;
        private final String url;
        private final Map<String, String> headers;

        public RendererBuilder(Context context, String url, Map<String, String> headers) {
            this.context = context;
            this.url = url;
            this.headers = headers;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The User-Agent header goes with every request for the stream. The application context means
     * the player holds no activity.
     */
    public static RendererBuilder generateRendererBuilder(Context context, String url) {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", NGSNExoUtil.getUserAgent(context));
        return new RendererBuilder(context.getApplicationContext(), url, headers);
    }

    private final RendererBuilder mRendererBuilder;
    private final MediaPlayer mMediaPlayer;
    /**
     * Copy-on-write lets a listener add or remove listeners during a callback loop without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();
    private InfoListener mInfoListener;
    private InternalErrorListener mInternalErrorListener;
    private ConvivaPlayerAnalyticsInterface mConvivaListener;
    private final PlayerControl mPlayerControl = new PlayerControl();

    private Surface mSurface;
    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    /**
     * True from onPrepared until stop, release or an error. Every call that needs a prepared
     * MediaPlayer checks this flag.
     */
    private boolean mPrepared;
    /**
     * Cleared by an error and by a stop during preparing, so the next prepare resets the
     * MediaPlayer and sets the source again. A stop after prepare keeps the flag, so the next
     * prepare goes straight to prepareAsync on the stopped player.
     */
    private boolean mDataSourceSet;
    /**
     * -1 means no seek is waiting; otherwise it holds the latest seek made before prepare.
     */
    private long mPendingSeek = -1;
    private int mBufferedPercentage;
    /**
     * The selected index per type (0 video, 1 audio), starting at the first track of each.
     */
    private final int[] mSelectedTracks = new int[]{0, 0};

    /**
     * The last pair sent out. It starts equal to the initial fields (false, IDLE), so nothing is
     * reported until one of them changes.
     */
    private boolean mReportedPlayWhenReady;
    private int mReportedState = STATE_IDLE;

    public NGSNPlayer(RendererBuilder rendererBuilder) {
        mRendererBuilder = rendererBuilder;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
    }

    // region listeners

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void setInfoListener(InfoListener listener) {
        mInfoListener = listener;
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        mInternalErrorListener = listener;
    }

    public void setConvivaListener(ConvivaPlayerAnalyticsInterface listener) {
        mConvivaListener = listener;
    }

    // endregion

    /**
     * Opens the stream; a failure to open it goes the error path, reported after this call returns
     * (as the player reports its errors), so listeners registered right after prepare() hear it.
     */
    public void prepare() {
        try {
            if (!mDataSourceSet) {
                // reset returns the MediaPlayer to its idle state, where setDataSource is allowed,
                // including after an error.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mRendererBuilder.context, Uri.parse(mRendererBuilder.url), mRendererBuilder.headers);
                mDataSourceSet = true;
            }
            mMediaPlayer.prepareAsync();
            mState = STATE_PREPARING;
            // For example, a first prepare with play-when-ready off reports (false, PREPARING)
            // once.
            reportState();
        } catch (Exception e) {
            // Posted to the main looper, so the error path runs on the main thread after prepare
            // returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            });
        }
    }

    public void stop() {
        // MediaPlayer.stop is only allowed once prepared. While preparing, reset is used instead
        // and the source is dropped. When idle, the MediaPlayer is left alone.
        if (mPrepared) {
            mMediaPlayer.stop();
        } else if (mState == STATE_PREPARING) {
            mMediaPlayer.reset();
            mDataSourceSet = false;
        }
        mPrepared = false;
        mState = STATE_IDLE;
        reportState();
    }

    /**
     * No state is reported here, so listeners do not hear of the release; the MediaPlayer cannot
     * be used after it.
     */
    public void release() {
        mPrepared = false;
        mState = STATE_IDLE;
        mSurface = null;
        mMediaPlayer.release();
    }

    public int getPlaybackState() {
        return mState;
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Setting the same value makes no MediaPlayer call and sends no report.
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        mPlayWhenReady = playWhenReady;
        // Before prepare only the flag is stored; onPrepared starts playback if the flag is still
        // set then.
        if (mPrepared) {
            if (playWhenReady) {
                mMediaPlayer.start();
                // Starting after the end plays again, and the state goes back to READY so the
                // report reads as playing.
                if (mState == STATE_ENDED) {
                    mState = STATE_READY;
                }
            } else if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
        reportState();
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return mPlayerControl;
    }

    /**
     * -1 while not known.
     */
    public long getDuration() {
        // PlayerControl casts this to int, so callers of the control also see -1 before prepare.
        return mPrepared ? mMediaPlayer.getDuration() : -1;
    }

    public long getCurrentPosition() {
        if (mPrepared) {
            return mMediaPlayer.getCurrentPosition();
        }
        // Before prepare, a waiting seek shows as the position: seekTo(30000) reports 30000. No
        // seek (-1), or a seek to 0, reports 0.
        return mPendingSeek > 0 ? mPendingSeek : 0;
    }

    public int getBufferedPercentage() {
        return mBufferedPercentage;
    }

    public void seekTo(long positionMs) {
        // Negative positions are clamped to 0, e.g. seekTo(-500) becomes seekTo(0).
        positionMs = Math.max(0, positionMs);
        if (mPrepared) {
            mMediaPlayer.seekTo((int) positionMs);
        } else {
            // A later seek before prepare replaces the earlier one.
            mPendingSeek = positionMs;
        }
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        mMediaPlayer.setSurface(surface);
    }

    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Detaches the surface before it is destroyed; MediaPlayer.setSurface returns once done.
     */
    public void blockingClearSurface() {
        mSurface = null;
        mMediaPlayer.setSurface(null);
    }

    public void setVolume(float volume) {
        mMediaPlayer.setVolume(volume, volume);
    }

    // region tracks

    public int getSelectedTrackIndex(int type) {
        // Returns the stored index, 0 unless selectTrack changed it, also before prepare.
        return mSelectedTracks[type];
    }

    /**
     * @param type  TYPE_VIDEO or TYPE_AUDIO
     * @param index index in getTracks(type)
     */
    public void selectTrack(int type, int index) {
        // The index is stored for either type. Only an audio selection on a prepared player
        // switches the MediaPlayer's track; an out-of-range index is stored but not applied.
        mSelectedTracks[type] = index;
        if (type == TYPE_AUDIO && mPrepared) {
            // Audio index i maps to the i-th audio entry of the full track list. With tracks
            // [video, audio "eng", audio "spa"], audio index 1 selects track 2.
            List<Integer> tracks = getTrackIndexes(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
            if (index >= 0 && index < tracks.size()) {
                mMediaPlayer.selectTrack(tracks.get(index));
            }
        }
    }

    /**
     * The names of the tracks of a renderer: for audio the two-letter language of each track
     * (e.g. "en", "es"). Null before the media is prepared.
     */
    public String[] getTracks(int type) {
        if (!mPrepared) {
            return null;
        }
        // Any type other than TYPE_AUDIO lists the video tracks.
        int trackType = type == TYPE_AUDIO ? MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO : MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO;
        MediaPlayer.TrackInfo[] info = getTrackInfo();
        List<Integer> indexes = getTrackIndexes(trackType);
        String[] names = new String[indexes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = toLanguage(info[indexes.get(i)].getLanguage());
        }
        return names;
    }

    private MediaPlayer.TrackInfo[] getTrackInfo() {
        try {
            MediaPlayer.TrackInfo[] info = mMediaPlayer.getTrackInfo();
            // A null result or an exception both give an empty array, so callers get empty lists.
            return info != null ? info : new MediaPlayer.TrackInfo[0];
        } catch (RuntimeException e) {
            // no track information in this state or for this stream
            return new MediaPlayer.TrackInfo[0];
        }
    }

    private List<Integer> getTrackIndexes(int trackType) {
        List<Integer> indexes = new ArrayList<>();
        MediaPlayer.TrackInfo[] info = getTrackInfo();
        for (int i = 0; i < info.length; i++) {
            if (info[i].getTrackType() == trackType) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    /**
     * MediaPlayer names languages in three letters ("eng"); the controls look for two ("en").
     */
    private static String toLanguage(String iso3) {
        if (iso3 == null) {
            return "";
        }
        // A linear search over the ISO language codes: "spa" gives "es". An unknown code is
        // returned unchanged, and null gives "".
        for (String language : Locale.getISOLanguages()) {
            if (new Locale(language).getISO3Language().equals(iso3)) {
                return language;
            }
        }
        return iso3;
    }

    // endregion

    private void reportState() {
        if (mReportedPlayWhenReady == mPlayWhenReady && mReportedState == mState) {
            return;
        }
        mReportedPlayWhenReady = mPlayWhenReady;
        mReportedState = mState;
        // Listeners hear the change first, then the Conviva listener.
        for (Listener listener : mListeners) {
            listener.onStateChanged(mPlayWhenReady, mState);
        }
        if (mConvivaListener != null) {
            mConvivaListener.onStateChanged(mPlayWhenReady, mState);
        }
    }

    // region MediaPlayer callbacks

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // A waiting seek of 0, or no seek (-1), is skipped; either way the stored seek is cleared.
        if (mPendingSeek > 0) {
            mp.seekTo((int) mPendingSeek);
        }
        mPendingSeek = -1;
        if (mPlayWhenReady) {
            mp.start();
        }
        // Listeners' onPrepared already see mPrepared true, but getPlaybackState is still
        // PREPARING until the lines below.
        for (Listener listener : mListeners) {
            listener.onPrepared(mp);
        }
        mState = STATE_READY;
        reportState();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mState = STATE_ENDED;
        for (Listener listener : mListeners) {
            listener.onCompletion(mp);
        }
        reportState();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Dropping both flags makes the next prepare reset the MediaPlayer and set the source
        // again. The state report goes out before the Conviva and internal error listeners are
        // told.
        mPrepared = false;
        mDataSourceSet = false;
        mState = STATE_IDLE;
        reportState();
        if (mConvivaListener != null) {
            mConvivaListener.onError(what, extra);
        }
        if (mInternalErrorListener != null) {
            mInternalErrorListener.onError(mp, what, extra);
        }
        // handled: MediaPlayer calls no onCompletion after it
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // BUFFERING_START changes the state only from READY, e.g. not while preparing.
        // BUFFERING_END returns to READY only from BUFFERING.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mState == STATE_READY) {
            mState = STATE_BUFFERING;
            reportState();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mState == STATE_BUFFERING) {
            mState = STATE_READY;
            reportState();
        }
        // Tells MediaPlayer whether the info listener handled the event; false when there is no
        // info listener.
        return mInfoListener != null && mInfoListener.onInfo(mp, what, extra);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The last percent is kept for getBufferedPercentage and
        // PlayerControl.getBufferPercentage.
        mBufferedPercentage = percent;
        for (Listener listener : mListeners) {
            listener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        for (Listener listener : mListeners) {
            listener.onSeekComplete(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (Listener listener : mListeners) {
            listener.onVideoSizeChanged(mp, width, height);
        }
    }

    // endregion

    /**
     * The MediaController view of this player: start and pause set play-when-ready.
     */
    private class PlayerControl implements MediaController.MediaPlayerControl {

        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            return (int) NGSNPlayer.this.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return (int) NGSNPlayer.this.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            NGSNPlayer.this.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            // Intent plus readiness: while buffering with play-when-ready on, this is false.
            return mPlayWhenReady && mState == STATE_READY;
        }

        @Override
        public int getBufferPercentage() {
            return mBufferedPercentage;
        }

        @Override
        public boolean canPause() {
            // Always true, for live and on-demand streams alike, so the controller always offers
            // pause and seeking.
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return mMediaPlayer.getAudioSessionId();
        }
    }
}
