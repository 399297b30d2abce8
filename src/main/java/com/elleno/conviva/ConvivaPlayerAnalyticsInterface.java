/*
 * Links one NGSNPlayer to the session's PlayerStateManager. The player calls onStateChanged and
 * onError once it is set with setConvivaListener. cleanup drops both references, and from then on
 * both callbacks return without reporting anything.
 */
package com.elleno.conviva;

import com.elleno.exo.NGSNPlayer;

/**
 * Passes the state changes and errors of one NGSNPlayer to the player state manager of the
 * Conviva session.
 */
public class ConvivaPlayerAnalyticsInterface {

    private ConvivaSessionManager.PlayerStateManager mPlayerStateManager;
    private NGSNPlayer mPlayer;
    private final boolean mIsLive;

    public ConvivaPlayerAnalyticsInterface(ConvivaSessionManager.PlayerStateManager playerStateManager, NGSNPlayer player, boolean isLive) throws Exception {
        // Both are required; passing a null fails right away instead of on the first event.
        if (playerStateManager == null || player == null) {
            throw new IllegalArgumentException("no player state manager or player");
        }
        mPlayerStateManager = playerStateManager;
        mPlayer = player;
        mIsLive = isLive;
    }

    public void onStateChanged(boolean playWhenReady, int playbackState) {
        if (mPlayerStateManager == null) {
            return;
        }
        String state;
        // PREPARING and BUFFERING map to "BUFFERING", and READY maps to "PLAYING" or "PAUSED" by
        // the flag. IDLE, ENDED and any other value map to "STOPPED". For example, (true, 4) gives
        // "PLAYING" and (false, 5) gives "STOPPED".
        switch (playbackState) {
            case NGSNPlayer.STATE_PREPARING:
            case NGSNPlayer.STATE_BUFFERING:
                state = "BUFFERING";
                break;
            case NGSNPlayer.STATE_READY:
                state = playWhenReady ? "PLAYING" : "PAUSED";
                break;
            default:
                state = "STOPPED";
                break;
        }
        mPlayerStateManager.setPlayerState(state);
    }

    public void onError(int what, int extra) {
        if (mPlayerStateManager != null) {
            // For example, what 1 and extra -1004 on a live stream give "MediaPlayer error 1/-1004
            // (live)".
            mPlayerStateManager.sendError("MediaPlayer error " + what + "/" + extra + (mIsLive ? " (live)" : ""));
        }
    }

    public void cleanup() {
        mPlayerStateManager = null;
        mPlayer = null;
    }
}
