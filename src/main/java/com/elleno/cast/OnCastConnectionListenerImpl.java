/*
 * Switches a BaseVideoPlayer between local playback and casting as the cast connection changes.
 * Connecting pauses and hides the local video, while disconnecting shows it again, and both reset
 * the started flag.
 */
package com.elleno.cast;

import android.view.View;

import com.elleno.widget.video.BaseVideoPlayer;

public abstract class OnCastConnectionListenerImpl implements CastFacade.OnConnectionListener {
    
    private BaseVideoPlayer player;
    
    public OnCastConnectionListenerImpl(BaseVideoPlayer player) {
        this.player = player;
    }
    
    @Override
    public void onConnecting() {
        
    }

    @Override
    public void onConnected() {
        player.pause();
        player.setVideoVisibility(View.GONE);
        
        player.setCastingThumbnail(true, true);

        player.setVideoStarted(false);
        
    }

    @Override
    public void onDisconnected() {        
        // The thumbnail URL is cleared before setCastingThumbnail is called with a false second
        // argument, the reverse of what onConnected passes.
        player.setCastingThumbnailUrl(null);
        player.setCastingThumbnail(true, false);
        
        player.setVideoOverlay(false, 0, null);
        
        player.setVideoVisibility(View.VISIBLE);
        
        player.setVideoStarted(false);
        
    }

}
