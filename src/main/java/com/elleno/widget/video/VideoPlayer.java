/*
 * Drives an ExoVideoSurface behind the BaseVideoPlayer API, sending playback, seeking, volume and
 * queries to it, or to the cast session through CastFacade when a cast is connected or casting
 * video. preparePlayer loads the stream on the surface, then attaches a fresh ExoVideoListener
 * that carries the completion listener; onPrepared later fills the audio track list and marks the
 * player prepared. The Conviva client is set up on construction and torn down in onDestroy, while
 * its session is released in onPause and releasePlayer. playerPosition is saved on pause and
 * release and fed back by restoreIfNeeded, so a restored stream resumes where it stopped.
 */
package com.elleno.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import butterknife.InjectView;
import butterknife.Optional;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.elleno.R;
import com.elleno.cast.CastFacade;
import com.elleno.conviva.ConvivaSessionManager;
import com.elleno.exo.ExoVideoListener;
import com.elleno.util.LocaleUtils;
import com.elleno.util.PrefUtils;

public class VideoPlayer extends BaseVideoPlayer {

    /**
     * Filled in by the view injector; it is optional, so it stays null if the inflated layout has
     * no exo_player view.
     */
    @InjectView(R.id.exo_player) @Optional ExoVideoSurface mExoPlayer;
    private ExoVideoListener mExoVideoListener;
    /**
     * Width divided by height of the video; it stays 0 until setVideoWidthHeightRatio is called,
     * which onSizeChanged relies on.
     */
    private float ratio;

    /**
     * Position saved by onPause and releasePlayer and handed to prepareIfNeeded when the player is
     * restored.
     */
    long playerPosition = 0;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor ends up here, so the Conviva client is initialised once per player
        // instance and deinitialised in onDestroy.
        init(context);
    }

    private void init(Context context) {
        ConvivaSessionManager.initClient(context);
    }

    @Override
    public int getPlayerLayoutRes() {
        return R.layout.video_player_exo;
    }

    @Override
    public void preparePlayer(Context context, long assetId, String url, long position) {
        super.preparePlayer(context, assetId, url, position);
        // Tracks, error text and controls from a previous stream are reset before the new url is
        // loaded.
        clearAudioTracks();
        setErrorText("", View.GONE);
        getControls().setControlsEnabled(true);
        setUrl(url);

        mExoPlayer.preparePlayer(context, url, position, mConvivaData);

        // A new listener is made on each prepare; the completion listener must be attached to it
        // before it is registered on the surface.
        mExoVideoListener = new ExoVideoListener(this);
        registerExtraListeners();
        mExoPlayer.registerListeners(mExoVideoListener);
    }

    @Override
    public void onPause() {
        // The position is read before stop and releasePlayer, because after release the surface no
        // longer holds it.
        playerPosition = mExoPlayer.getCurrentMediaPosition();
        stop();
        mExoPlayer.releasePlayer();
        mPlayerControls.removeProgressUpdater();
        ConvivaSessionManager.releasePlayerStateManager();
        ConvivaSessionManager.cleanupConvivaSession();
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        ConvivaSessionManager.deinitClient();
    }

    @Override
    public void releasePlayer() {
        // Saved position lets restoreIfNeeded resume later even after a full release.
        playerPosition = getCurrentPosition();
        mExoPlayer.releaseConvivaSession();
        // A listener exists only after preparePlayer or restoreIfNeeded ran, so a never-prepared
        // player skips unregistering and releasing.
        if (mExoVideoListener != null) {
            mExoVideoListener.setOnCompletionListener(null);
            mExoPlayer.unregisterListeners(mExoVideoListener);
            clearAudioTracks();
            mExoPlayer.releasePlayer();
        }
    }

    @Override
    public void onChromecastConnected() {
        super.onChromecastConnected();
        // Playback moves to the cast device, so the local surface is freed and the video is no
        // longer counted as started.
        setVideoStarted(false);
        mExoPlayer.releasePlayer();
    }

    @Override
    public void onChromecastDisconnected() {
        super.onChromecastDisconnected();
        setVideoStarted(false);
        mExoPlayer.releasePlayer();
    }

    @Override
    public void seekTo(int msec) {
        /**
         * if paused before every seek action
         * make sure we set playWhenReady to true
         */
        if (mExoVideoListener != null) {
            mExoVideoListener.playWhenReady();
        }
        mExoPlayer.seekTo(msec);
    }

    @Override
    public void rewind() {
        mExoPlayer.rewind();
    }

    @Override
    public void pause() {
        mExoPlayer.pause();
    }

    @Override
    public void start() {
        mExoPlayer.start();
    }

    @Override
    public void stop() {
        // After releasePlayer the surface may hold no player instance, so stop only marks the
        // status in that case.
        if (mExoPlayer.getPlayerInstance() != null) {
            mExoPlayer.getPlayerInstance().stop();
        }
        setStatus(STATUS.STOPPED);
    }

    @Override
    public void setVolume(int leftVolume, int rightVolume) {
        // Only leftVolume is passed on, converted to a float.
        mExoPlayer.setVolume(Float.valueOf(leftVolume));
    }

    public boolean willPlayWhenReady() {
        return mExoPlayer.willPlayWhenReady();
    }

    @Override
    public boolean isPlaying() {
        // While a cast is connected, playing means the cast device is casting video, not the local
        // surface.
        if (VideoCastManager.getInstance().isConnected()) {
            return CastFacade.getInstance(getContext()).isCastingVideo();
        }
        return mExoPlayer.isPlaying();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mExoPlayer.releasePlayer();
    }

    @Override
    public void setVideoVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            mExoPlayer.showPlayer();
        } else {
            mExoPlayer.hidePlayer();
        }
    }

    @Override
    public long getCurrentPosition(boolean force) {
        // force reads the local surface even while casting; otherwise a casting session reports
        // the cast device's position.
        if (force || !CastFacade.getInstance(getContext()).isCastingVideo()) {
            return mExoPlayer.getCurrentMediaPosition();
        } else {
            return CastFacade.getInstance(getContext()).getCurrentPosition();
        }
    }

    @Override
    public long getDuration() {
        if (CastFacade.getInstance(getContext()).isCastingVideo()) {
            return CastFacade.getInstance(getContext()).getDuration();
        } else {
            return mExoPlayer.getMediaDuration();
        }
    }

    public void onPrepared() {
        // Null when the surface has no player instance, in which case the track list is left
        // untouched.
        String[] tracks = getAudioTracks();
        if (tracks != null) {
            String currentLocale = getPreferredLocale();
            PlayerControls controls = getControls();
            // The locale comes from getPreferredLocale, then the stored pref_locale setting, then
            // the default locale.
            if (currentLocale == null) {
                currentLocale = PrefUtils.getStringPref(getContext(), "pref_locale",
                        LocaleUtils.getDefaultLocaleAsString());
            }
            controls.setAudioTracks(tracks, currentLocale);
        }
        setVideoVisibility(View.VISIBLE);
        setScreenBugVisibility(View.VISIBLE);
        setStatus(STATUS.PREPARED);
        if (getControls() != null) {
            getControls().setDuration(getDuration());
            getControls().hideLoader();
        }
        if (getPrepareListener() != null) {
            getPrepareListener().onPrepared();
        }
        setVideoStarted(true);
    }

    public void selectAudioTrack(int trackPosition) {
        if (mExoPlayer != null && mExoPlayer.getPlayerInstance() != null) {
            /*
             * Audio tracks are selected on renderer 1
             */
            mExoPlayer.getPlayerInstance().selectTrack(1, trackPosition);
            try {
                // Logging only; a null track array or an out-of-range position is caught so the
                // selection above still stands.
                String mess = "Select audiotrack on position " + trackPosition + " (" + getAudioTracks()[trackPosition] + ")";
                Log.i("VideoPlayer", mess);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NullPointerException nie) {
                nie.printStackTrace();
            }

        }
    }

    @Override
    public void updateStatus() {
        // Only pauses the surface; when it is not playing the controls are set to PLAYING without
        // starting the surface here.
        notifyPlayPause();

        if (mExoPlayer.isPlaying()) {
            mExoPlayer.pause();
            getControls().setStatus(STATUS.PAUSED);
        } else {
            getControls().setStatus(STATUS.PLAYING);
        }
    }

    @Override
    public int getBufferPercentage() {
        return mExoPlayer.getBufferPercentage();
    }

    @Override
    public void restoreIfNeeded(Context context) {
        // Restores only a player that had a url and is not casting; prepareIfNeeded returns true
        // when it had to rebuild the player, so the listener is recreated as in preparePlayer.
        if (getUrl() != null && !VideoCastManager.getInstance().isConnected()) {
            boolean reInitNeeded = mExoPlayer.prepareIfNeeded(context, getUrl(), playerPosition, mConvivaData);
            if (reInitNeeded) {
                clearAudioTracks();
                mExoVideoListener = new ExoVideoListener(this);
                registerExtraListeners();
                mExoPlayer.registerListeners(mExoVideoListener);
            }
        }
    }

    public void setVideoWidthHeightRatio(int videoWidth, int videoHeight) {
        // Float division keeps the fraction, for example 1280 by 640 gives 2.0 instead of an
        // integer result.
        ratio = videoWidth / (float) videoHeight;
        mExoPlayer.setVideoWidthHeightRatio(ratio);
    }

    // Needed to make it possible to position screenbug correctly.
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // With ratio 2.0 and width 1000 the screen bug gets 500; with ratio still 0 the division
        // gives infinity (or NaN for width 0), which the int cast turns into Integer.MAX_VALUE (or
        // 0).
        setScreenbugPosition((int) (width / ratio), height);
    }

    private void registerExtraListeners() {
        // Null listeners are not attached, so a completion listener set earlier on the
        // ExoVideoListener is kept.
        if (mCompletionListener != null) {
            mExoVideoListener.setOnCompletionListener(mCompletionListener);
        }
    }

    @Override
    public void reloadStream() {
        if (getUrl() != null) {
            // Reloads from position 0, not playerPosition, and sets PLAYING at once without
            // waiting for onPrepared.
            mExoPlayer.preparePlayer(getContext(), getUrl(), 0, mConvivaData);
            setStatus(STATUS.PLAYING);
        }
    }

    @Override
    public String[] getAudioTracks() {
        if (mExoPlayer.getPlayerInstance() == null) {
            return null;
        }
        /**
         * Audio tracks are read from renderer 1
         */
        return mExoPlayer.getPlayerInstance().getTracks(1);
    }

    private void clearAudioTracks() {
        if (getControls() != null) {
            getControls().clearAudioTracks();
        }
    }

    public void releaseConvivaSession() {
        mExoPlayer.releaseConvivaSession();
    }
}
