/*
 * Plays media through an NGSNPlayer drawn into this TextureView, and ties each player to a Conviva
 * analytics session. preparePlayer clamps the start position and releases any current player
 * before initPlayer builds a new one. initPlayer then attaches the analytics listener, opens the
 * session, seeks, prepares and binds the view's SurfaceTexture. Playback is switched on in
 * maybeStartPlayback once a surface is bound, either at once when the texture already exists or
 * later from onSurfaceTextureAvailable. exoPlayer, playerNeedsPrepare and autoPlay are shared
 * state, and releasePlayer nulls the player and resets both flags so the next init prepares and
 * auto-starts again. Controls do nothing while no player exists, and the getters then return -1, 0
 * or false.
 */
package com.elleno.widget.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.elleno.conviva.ConvivaCustomValuesFactory;
import com.elleno.conviva.ConvivaPlayerAnalyticsInterface;
import com.elleno.conviva.ConvivaSessionManager;
import com.elleno.exo.ExoVideoListener;
import com.elleno.exo.NGSNPlayer;

public class ExoVideoSurface extends VideoTextureView implements TextureView.SurfaceTextureListener {

    /**
     * Set true when a player is created or released, and cleared right after prepare() so a reused
     * player is not prepared twice.
     */
    private boolean playerNeedsPrepare;
    private NGSNPlayer exoPlayer;
    /**
     * Lets maybeStartPlayback turn on play-when-ready only once per player; releasePlayer sets it
     * back to true.
     */
    private boolean autoPlay = true;
    private ConvivaPlayerAnalyticsInterface mAnalyticsInterface = null;


    public ExoVideoSurface(Context context) {
        super(context);
    }

    public ExoVideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Returns this so the caller can keep using the surface in one expression.
     */
    public ExoVideoSurface preparePlayer(Context context, String url, long milis, ConvivaCustomValuesFactory.ConvivaData convivaValues) {
        prepareExoPlayer(context, url, milis, convivaValues);
        return this;
    }


    /**
     * Restores both flags so a later initPlayer builds, prepares and auto-starts a fresh player;
     * nothing happens when no player exists.
     */
    public void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
            playerNeedsPrepare = true;
            autoPlay = true;
        }
    }

    public boolean isPlaying() {
        // playback state 4 is "ready"
        return exoPlayer != null && exoPlayer.getPlaybackState() == 4 && exoPlayer.getPlayWhenReady();
    }

    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.getPlayerControl().pause();
        }
    }

    public void start(){
        if (exoPlayer != null) {
            exoPlayer.getPlayerControl().start();
        }
    }

    public boolean willPlayWhenReady() {
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    /**
     * -1 means no player exists, here and in getMediaDuration.
     */
    public long getCurrentMediaPosition() {
        return exoPlayer == null ? -1 : exoPlayer.getCurrentPosition();
    }

    public long getMediaDuration() {
        return exoPlayer == null ? -1 : exoPlayer.getPlayerControl().getDuration();


    }

    /**
     * Routes the current player's info, internal-error and state callbacks to one listener;
     * nothing is stored when no player exists, so this must follow preparation.
     */
    public void registerListeners(ExoVideoListener listener) {
        if (exoPlayer != null) {
            exoPlayer.setInfoListener(listener);
            exoPlayer.setInternalErrorListener(listener);
            exoPlayer.addListener(listener);

        }
    }

    /**
     * Only the listener added through addListener is removed; the info and internal-error
     * listeners stay set on the player.
     */
    public void unregisterListeners(ExoVideoListener listener) {
        if (exoPlayer != null) {
            exoPlayer.removeListener(listener);

        }

    }

    /***
     * Initiating the Exo Player
     * @param context
     * @param url
     * @param milis
     * @param convivaValues
     */
    private void prepareExoPlayer(Context context, String url, long milis, ConvivaCustomValuesFactory.ConvivaData convivaValues){
        // A negative start becomes 0, which skips the seek in initPlayer.
        milis = milis < 0 ? 0 : milis;


        // initPlayer only builds a player when the field is null, so the old one is released first
        // for the new url to take effect.
        if(exoPlayer != null) {
            releasePlayer();
        }
        initPlayer(context, url, milis, convivaValues);
    }

    /**
     * Can also run on a live player: it then skips creation and, unless a prepare is pending, only
     * rebinds the surface.
     */
    public void initPlayer(Context context, String url, long milis, ConvivaCustomValuesFactory.ConvivaData convivaValues){
        if (exoPlayer == null) {
            exoPlayer = new NGSNPlayer(NGSNPlayer.generateRendererBuilder(context, url));
            try {
                // A failure building the analytics interface is only logged, and player setup
                // carries on.
                mAnalyticsInterface = new ConvivaPlayerAnalyticsInterface(ConvivaSessionManager.getPlayerStateManager(), exoPlayer, convivaValues.isLive());
            } catch (Exception e) {
                Log.d("PlayerActivity", "ConvivaPlayerAnalyticsInterface instance failed");
            }
            exoPlayer.setConvivaListener(mAnalyticsInterface);


            ConvivaSessionManager.createConvivaSession(url, convivaValues);

            playerNeedsPrepare = true;
            // The start position is requested before prepare() runs; 0 or less requests no seek.
            if (milis > 0) {
                exoPlayer.seekTo(milis);
            }
        }

        if (playerNeedsPrepare) {
            exoPlayer.prepare();
            playerNeedsPrepare = false;
        }

        // The listener is always set so a texture that appears later binds through
        // onSurfaceTextureAvailable, and one that already exists is bound now.
        setSurfaceTextureListener(this);
        if(isAvailable()){
            setSurface(getSurfaceTexture());
        }
    }


    /**
     * Each call wraps the texture in a new Surface and then tries the one-time auto-start.
     */
    private void setSurface(SurfaceTexture surface){
        if(surface != null && exoPlayer != null) {
            exoPlayer.setSurface(new Surface(surface));
            maybeStartPlayback();
        }
    }

    public void seekTo(int seekPosition) {
        if (exoPlayer != null) {
            // seekPosition is a percentage of the duration: 25 on a 200000 ms video gives 50000
            // ms.
            long milis = (long) ((seekPosition / 100f) * exoPlayer.getDuration());
            exoPlayer.seekTo(milis);
        }
    }

    public void rewind() {
        if (exoPlayer != null) {
            // Jumps back 10 seconds from the current position.
            exoPlayer.seekTo(exoPlayer.getCurrentPosition() - 10 * 1000);
        }
    }

    /**
     * Pausing and hiding happen only when a player exists; showPlayer reverses both the same way.
     */
    public void hidePlayer() {
        if (exoPlayer != null) {
            pause();
            this.setVisibility(GONE);
        }
    }

    public void showPlayer() {
        if (exoPlayer != null) {
            start();
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * Auto-start needs a valid surface, or a disabled video track, so playback without video does
     * not wait for a surface.
     */
    private void maybeStartPlayback() {
        // track index -1 means the video track is disabled
        if (autoPlay && (exoPlayer.getSurface().isValid() || exoPlayer.getSelectedTrackIndex(0) == -1)) {
            exoPlayer.setPlayWhenReady(true);
            autoPlay = false;
        }
    }

    public int getBufferPercentage(){
        return exoPlayer != null ? exoPlayer.getBufferedPercentage() : 0;
    }

    /**
     * Returns true only when no player existed and one was built; an existing player is left as it
     * is.
     */
    public boolean prepareIfNeeded(Context context, String url, long playerPosition, ConvivaCustomValuesFactory.ConvivaData convivaValues) {
        // Check the player has been released, if so re-prepare it.
        boolean createdNeeded = false;
        if (exoPlayer == null) {
            initPlayer(context, url, playerPosition, convivaValues);
            createdNeeded = true;
        }
        return createdNeeded;
    }

    public void setVolume(float volume){
        if (exoPlayer != null) {
            exoPlayer.setVolume(volume);
        }
    }

    //region TextureView Listener methods

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player's surface is cleared before the texture goes away.
        if (exoPlayer != null) {
            exoPlayer.blockingClearSurface();
        }
        // true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    //endregion


    public void releaseConvivaSession() {
        //release the previous session
        if (exoPlayer != null) {
            // The player drops its analytics listener before cleanup, so no further player events
            // reach the interface being torn down.
            exoPlayer.setConvivaListener(null);
        }
        if (mAnalyticsInterface != null) {
            mAnalyticsInterface.cleanup();
            mAnalyticsInterface = null;
        }
    }

    /**
     * Null after releasePlayer or before the first init.
     */
    public NGSNPlayer getPlayerInstance() {
        return exoPlayer;
    }
}
