/*
 * Takes every MediaPlayer callback and the TextureView's surface callbacks for one BaseVideoPlayer
 * and turns them into status changes, control updates and calls back into that player.
 * NativePlayer creates it with its controls and registers it on both the MediaPlayer and the
 * texture. Preparation, rendering start and completion flow back through prepared,
 * startPlayingVideo and the completion listener. Errors and info also go to optional listeners set
 * through the setters, each of which may be null. mSurface holds the Surface made from the texture
 * from when the texture becomes available until it is destroyed.
 */
package com.elleno.widget.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.elleno.util.Debug;
import com.elleno.util.Log;

public class StandardVideoListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, TextureView.SurfaceTextureListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "StandardVideoListener";

    private Surface mSurface;

    private PlayerControls mPlayerControls;
    private BaseVideoPlayer mVideoPlayer;
    private BaseVideoPlayer.CompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;


    public StandardVideoListener(PlayerControls controls, BaseVideoPlayer player) {
        mPlayerControls = controls;
        mVideoPlayer = player;
    }


    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

    }

    /**
     * Restarts playback and sets SEEK_COMPLETED at once, while a background thread polls every 100
     * ms until the position moves off the one read here and then reattaches the progress updater;
     * if polling throws, the exception is logged and the updater is still attached.
     */
    @Override
    public void onSeekComplete(final MediaPlayer mediaPlayer) {
        Log.w(TAG, "onSeekComplete");
        mediaPlayer.start();
        mPlayerControls.scheduleHide(PlayerControls.HIDE_SLOW);
        final int lastPosition = mediaPlayer.getCurrentPosition();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (lastPosition == mediaPlayer.getCurrentPosition()) {
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Catch exception : " + e.getMessage());
                }
                mVideoPlayer.getControls().attachProgresUpdater();
            }
        }).start();
        mVideoPlayer.setStatus(BaseVideoPlayer.STATUS.SEEK_COMPLETED);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int progress) {
        mPlayerControls.updateBufferProgress(progress);
    }

    /**
     * Shows the thumbnail and hides the screen bug before notifying the owner.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mVideoPlayer.setCastingThumbnail(true, false);
        mVideoPlayer.setScreenBugVisibility(View.GONE);
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }

    }

    /**
     * Makes the video visible before handing over to the player's prepared step, which starts
     * playback.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mVideoPlayer.setVideoVisibility(View.VISIBLE);
        mVideoPlayer.prepared(mediaPlayer);
    }


    /**
     * Returning true marks every error as handled, so MediaPlayer does not follow it with
     * onCompletion; other errors also trigger validateUserLocation after the listener.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // -38 is ignored
        if (what != -38) {
            mVideoPlayer.setStatus(BaseVideoPlayer.STATUS.IDLE);
            mVideoPlayer.getControls().hideLoader();
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, what, extra);
            }
            mVideoPlayer.validateUserLocation();
        }
        return true;
    }

    /**
     * The player is looked up at callback time, so it must exist when the texture appears.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        mVideoPlayer.getMediaPlayer().setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Detaches the player before the Surface is released. Returning true lets the TextureView
        // release the SurfaceTexture.
        mVideoPlayer.getMediaPlayer().setSurface(null);
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * The external info listener sees every event first; only rendering start is consumed, which
     * triggers startPlayingVideo, and other codes return false.
     */
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(mediaPlayer, what, extra);
        }
        Debug.print("onInfo: "+what+", "+extra);
        if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
            Debug.print("MEDIA_INFO_BUFFERING_START");
        }
        if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
            Debug.print("MEDIA_INFO_BUFFERING_END");
        }
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mVideoPlayer.startPlayingVideo();
            return true;
        } else {
            return false;
        }
    }

    public MediaPlayer.OnInfoListener getOnInfoListener() {
        return onInfoListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public BaseVideoPlayer.CompletionListener getOnCompletionListener() {
        return onCompletionListener;
    }

    public void setOnCompletionListener(BaseVideoPlayer.CompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public MediaPlayer.OnErrorListener getOnErrorListener() {
        return onErrorListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    /**
     * Null before the texture is available and after it is destroyed.
     */
    public Surface getSurface() {
        return mSurface;
    }
}
