package com.elleno.exo;

import android.media.MediaPlayer;
import android.view.View;

import com.elleno.widget.video.BaseVideoPlayer;
import com.elleno.widget.video.StandardVideoListener;
import com.elleno.widget.video.VideoPlayer;

/**
 * Receives the NGSNPlayer events of one VideoPlayer: what StandardVideoListener does for the
 * native player (buffering, completion, errors, info), plus the hand-over of the prepared media
 * (VideoPlayer.onPrepared, video size) and the play/pause state of the player.
 */
public class ExoVideoListener extends StandardVideoListener implements NGSNPlayer.Listener,
        NGSNPlayer.InfoListener, NGSNPlayer.InternalErrorListener {

    private final VideoPlayer mPlayer;

    public ExoVideoListener(VideoPlayer player) {
        super(player.getControls(), player);
        mPlayer = player;
    }

    /**
     * Makes a paused player play again once ready, e.g. after the seek that follows.
     */
    public void playWhenReady() {
        if (!mPlayer.willPlayWhenReady()) {
            mPlayer.start();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mPlayer.onPrepared();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        if (width > 0 && height > 0) {
            mPlayer.setVideoWidthHeightRatio(width, height);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // The native path starts the player after each seek; here only a player that is to play.
        if (mPlayer.willPlayWhenReady()) {
            super.onSeekComplete(mediaPlayer);
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState != NGSNPlayer.STATE_READY) {
            return;
        }
        if (playWhenReady && mPlayer.getStatus() != BaseVideoPlayer.STATUS.PLAYING) {
            mPlayer.setStatus(BaseVideoPlayer.STATUS.PLAYING);
        } else if (!playWhenReady && mPlayer.getStatus() == BaseVideoPlayer.STATUS.PLAYING) {
            mPlayer.setStatus(BaseVideoPlayer.STATUS.PAUSED);
        }
    }

    /**
     * As on the native player, then the general playback error shows on the player.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        super.onError(mediaPlayer, what, extra);
        if (what != -38) {
            mPlayer.setErrorText("", View.VISIBLE);
        }
        return true;
    }
}
