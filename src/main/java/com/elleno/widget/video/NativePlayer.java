/*
 * Plays video with Android's MediaPlayer into a TextureView, and reports position, duration and
 * play state from CastFacade while casting. onAttachedToWindow builds the MediaPlayer and a
 * StandardVideoListener that receives its callbacks and the texture's. onDetachedFromWindow
 * releases that player again. preparePlayer passes completion and error listeners to the
 * StandardVideoListener and calls loadVideo, which resets the player on a background thread, sets
 * the data source with retries and prepares asynchronously. The listener then calls prepared,
 * which sizes the view or scales the texture, starts playback and seeks to the stored start;
 * startPlayingVideo rescales once frames render.
 */
package com.elleno.widget.video;

import android.content.Context;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.TextureView;

import butterknife.InjectView;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.elleno.App;
import com.elleno.R;
import com.elleno.cast.CastFacade;
import com.elleno.util.Debug;
import com.elleno.util.Log;

public class NativePlayer extends BaseVideoPlayer {
    public static final String TAG = "NativePlayer";

    private MediaPlayer mediaPlayer;
    @InjectView(R.id.texture)
    TextureView mTextureView;
    private StandardVideoListener mStandardListener;
    /**
     * Start position in ms recorded by loadVideo and applied in prepared after playback begins.
     */
    private long mStartAt;
    private int mRetries = 0;
    private int mMaxRetries = 3;


    public NativePlayer(Context context) {
        super(context);
    }

    public NativePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativePlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Relies on onAttachedToWindow having created mStandardListener; the error text is hidden
     * before loading.
     */
    @Override
    public void preparePlayer(Context context, long id, String urlstr, long playerPosition) {
        super.preparePlayer(context, id, urlstr, playerPosition);
        if (mCompletionListener != null) {
            mStandardListener.setOnCompletionListener(mCompletionListener);
        }
        if (mErrorListener != null) {
            mStandardListener.setOnErrorListener(mErrorListener);
        }
        setErrorText("", GONE);
        loadVideo(urlstr, playerPosition);
    }

    @Override
    public int getPlayerLayoutRes() {
        return R.layout.video_player;
    }

    @Override
    public void restoreIfNeeded(Context context) {
    }

    /**
     * A new listener is made on each attach but is wired in only when no MediaPlayer exists;
     * detaching releases and nulls the player, so a reattach builds a fresh one.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mStandardListener = new StandardVideoListener(mPlayerControls, this);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mStandardListener);
            mediaPlayer.setOnBufferingUpdateListener(mStandardListener);
            mediaPlayer.setOnInfoListener(mStandardListener);
            mediaPlayer.setOnSeekCompleteListener(mStandardListener);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnVideoSizeChangedListener(mStandardListener);
            mediaPlayer.setOnCompletionListener(mStandardListener);
            mediaPlayer.setOnErrorListener(mStandardListener);
            mTextureView.setSurfaceTextureListener(mStandardListener);
        }
        mPlayerControls.setCastViewListener(this);
        mPlayerControls.setFullscreenViewsVisibility();
    }

    @Override
    public void setVideoVisibility(int visibility) {
        mTextureView.setVisibility(visibility);
    }

    /**
     * Toggles between PLAYING and PAUSED; any other status becomes PLAYING.
     */
    @Override
    public void updateStatus() {
        setStatus((status == STATUS.PLAYING) ? STATUS.PAUSED : STATUS.PLAYING);
        notifyPlayPause();
    }

    public void loadVideo(final String url, long millis) {
        // Stored even when there is no player to load into.
        mStartAt = millis;
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        final long start = System.currentTimeMillis();

        // The retry count restarts with every load.
        mRetries = 0;

        // Retries the data source once a second until mMaxRetries, then skips to the next video
        reset(new Runnable() {
            public void run() {
                if (mRetries < mMaxRetries) {
                    Debug.print("resetting took " + (System.currentTimeMillis() - start) + "ms");
                    setStatus(STATUS.IDLE, false);
                    try {
                        // mUrl is set per attempt, so reloadStream can reuse it even when
                        // setDataSource fails.
                        mUrl = url;
                        mediaPlayer.setDataSource(url);
                        mediaPlayer.prepareAsync();
                        setStatus(STATUS.PREPARING, false);
                    } catch (Exception e) {
                        // With mMaxRetries at 3, three failed attempts raise mRetries to 3 and the
                        // fourth run takes the else branch; retries are posted to the view and do
                        // not reset the player again.
                        mRetries++;
                        Log.w(TAG, "Retrying " + mRetries + "... in 1s");
                        postDelayed(this, 1000);
                    }
                } else {
                    Log.w(TAG, "Too many retries... Trying next vid");
                    if (mStandardListener != null) {
                        // StandardVideoListener.onError sets IDLE, hides the loader and notifies
                        // the error listener before the controls move to the next video.
                        mStandardListener.onError(mediaPlayer, 9999, 9999);
                    }
                    mPlayerControls.onNextClicked();
                }
            }
        });
    }

    @Override
    public void onChromecastConnected() {
        super.onChromecastConnected();
        // The local player is reset once casting connects.
        mediaPlayer.reset();
    }

    @Override
    public void setVolume(int leftVolume, int rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * progress is a percentage: 50 on a 120000 ms video seeks to 60000 ms; a duration of -1 skips
     * the seek.
     */
    @Override
    public void seekTo(int progress) {
        if (mediaPlayer.getDuration() != -1) {
            mediaPlayer.seekTo(mediaPlayer.getDuration() * progress / 100);
        }
    }

    @Override
    public void rewind() {
        // Jumps back 10 seconds from the current position.
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 10000);
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    /**
     * Scales the texture about its centre so the video keeps its aspect ratio, since a TextureView
     * stretches content to its bounds. Example: a 1920x1080 video in a 1080x1080 view gives sx
     * 0.5625 and sy 1, so x 1 and y 0.5625, letterboxing it. A 1440x1080 video in a 1920x1080 view
     * gives sx 1.333 and sy 1, so x 0.75, pillarboxing it; container mode always takes that second
     * form.
     */
    private void setMediaPlayerTransform(int w, int h) {
        if (mediaPlayer != null) {
            float x, y;
            int mVideoWidth = mediaPlayer.getVideoWidth();
            int mVideoHeight = mediaPlayer.getVideoHeight();
            // Dimensions are 0 until the video size is known, and then nothing is scaled.
            if (mVideoWidth == 0
                    || mVideoHeight == 0) {
                return;
            }

            float sx = (float) w / mVideoWidth,
                    sy = (float) h / mVideoHeight;
            float max = sx / sy;

            float px = w / 2f,
                    py = h / 2f;
            if (mScaleMediaPlayerToContainer) {
                x = sy / sx;
                y = 1f;
            } else if (sx < sy) {
                x = 1f;
                y = max;
            } else {
                x = sy / sx;
                y = 1f;
            }

            Matrix matrix = new Matrix();
            matrix.setScale(x, y, px, py);
            mTextureView.setTransform(matrix);

            // Passes the shown video height, 1080 x 1 x 0.5625 = 607 in the first example, along
            // with the view height.
            setScreenbugPosition((int) (mVideoHeight * sy * y), getHeight());
        }
    }

    @Override
    public void prepared(MediaPlayer mp) {

        mp.setWakeMode(getContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mScreenBug.setVisibility(mScreenbugEnabled ? VISIBLE : GONE);
        setStatus(STATUS.PREPARED, false);
        setCastingThumbnail(false, false);

        mPlayerControls.setDuration(getDuration());
        int mVideoWidth = mp.getVideoWidth();
        int height = getHeight();
        // Width-based mode resizes the view instead of scaling: a 1280x720 video on a 1080 px
        // smallest screen width gives aspect 0.5625 and height 607, raised to the suggested
        // minimum when lower.
        if(isAspectSourceWidth){
            double aspect = (double)mp.getVideoHeight() / mp.getVideoWidth();
            //resize view to video's aspect ratio
            height = (int)(App.getSmallestScreenWidth(getContext()) * aspect);
            if(height < getSuggestedMinimumHeight()){
                height = getSuggestedMinimumHeight();
            }
            getLayoutParams().height = height;

        } else {
            setMediaPlayerTransform(getWidth(), getHeight());
        }
        // The listener gets the video's width but the view height chosen above.
        if(listener != null){
            listener.onSizeChanged(mVideoWidth, height);
        }
        // Playback starts before the seek; mStartAt is truncated to int, and 0 or less plays from
        // the beginning.
        mp.start();

        if(mStartAt > 0) {
            mp.seekTo((int) mStartAt);
        }
    }

    /**
     * Reached when rendering starts, and rescales now that the video dimensions are known.
     */
    @Override
    public void startPlayingVideo() {
        setStatus(STATUS.PLAYING);
        setMediaPlayerTransform(getWidth(), getHeight());
    }

    @Override
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        setStatus(STATUS.STOPPED);
    }

    @Override
    public void onPause() {
        // Only a playing player is paused, so otherwise the status and progress updater are left
        // unchanged.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setStatus(STATUS.PAUSED);
            mPlayerControls.removeProgressUpdater();
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isPlaying() {
        // With a cast device connected, the cast state is reported even if the local player is
        // still running.
        return VideoCastManager.getInstance().isConnected()
                ? CastFacade.getInstance(getContext()).isCastingVideo()
                : mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return getCurrentPosition(false);
    }

    /**
     * forceLocalPosition reads the local player even while casting; 0 is returned when there is no
     * player.
     */
    @Override
    public long getCurrentPosition(boolean forceLocalPosition) {
        return !forceLocalPosition && CastFacade.getInstance(getContext()).isCastingVideo()
                ? CastFacade.getInstance(getContext()).getCurrentPosition()
                : mediaPlayer == null ? 0L : mediaPlayer.getCurrentPosition();
    }

    /**
     * Unlike position, duration has no option to force the local value.
     */
    @Override
    public long getDuration() {
        return CastFacade.getInstance(getContext()).isCastingVideo()
                ? CastFacade.getInstance(getContext()).getDuration()
                : mediaPlayer == null ? 0L : mediaPlayer.getDuration();
    }

    @Override
    public void reloadStream() {
        // Restarts the last url from position 0.
        if (mUrl != null) loadVideo(mUrl, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setMediaPlayerTransform(w, h);
    }

    @Override
    public void releasePlayer() {
        Log.timestamp(TAG, "Releasing", 1);
        // Clearing the completion and error listeners first keeps the old player's callbacks from
        // reaching the owner.
        mStandardListener.setOnCompletionListener(null);
        mStandardListener.setOnErrorListener(null);
        mPlayerControls.unscheduleHide(true);
        // Stop, reset and release run on a background thread. mediaPlayer becomes null here first,
        // and "Released" is logged before this finishes.
        final MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        new Thread() {
            @Override
            public void run() {
                if (player != null) {
                    if (player.isPlaying()) {
                        player.setVolume(0f, 0f);
                        player.stop();
                    }
                    player.reset();
                    player.release();
                }
            }
        }.start();
        Log.timestamp(TAG, "Released", 1);
    }

    /**
     * Runs reset and then onReset on the same new thread, so loadVideo's first attempt runs off
     * the UI thread; mediaPlayer is read when the thread runs.
     */
    void reset(final Runnable onReset) {
        new Thread() {
            @Override
            public void run() {
                mediaPlayer.reset();
                onReset.run();
            }
        }.start();
    }

    @Override
    public void onCastViewHidden() {
        super.onCastViewHidden();
        // Local volume is restored when the cast view hides, then the prepare listener is
        // notified.
        mediaPlayer.setVolume(1, 1);
        if (getPrepareListener() != null) {
            getPrepareListener().onPrepared();
        }
    }

    @Override
    public void onCastViewVisible() {
        super.onCastViewVisible();
        // Local audio is muted while the cast view shows.
        mediaPlayer.setVolume(0, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with onAttachedToWindow, which builds the next player.
        releasePlayer();
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

}
