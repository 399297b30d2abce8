/*
 * Updates a BaseVideoPlayer as a cast starts. While media loads, the overlay is turned off, the
 * controls are shown and their cast view and loader are updated. Once the media is playing, the
 * casting thumbnail is set, the local video is hidden and the status becomes SEEK_COMPLETED.
 */
package com.elleno.cast;

import android.view.View;

import com.google.android.gms.cast.MediaInfo;
import com.elleno.widget.video.BaseVideoPlayer;

public abstract class OnCastStartListenerImpl implements CastFacade.OnCastStartListener {
    
    private BaseVideoPlayer player;
    
    public OnCastStartListenerImpl(BaseVideoPlayer player) {
        this.player = player;
    }
    
    @Override
    public void onCastStartLoading(MediaInfo mediaInfo) {        
        player.getControls().setOverlay(false, 0, null, false);

        player.showControls();
        
        player.getControls().updateCastView();
        
        player.getControls().showLoader();
        
    }

    @Override
    public void onCastStartPlaying(MediaInfo mediaInfo) {
        
        player.setCastingThumbnail(true, true);
        
        player.setVideoVisibility(View.GONE);

        player.setStatus(BaseVideoPlayer.STATUS.SEEK_COMPLETED);
      
    }

}
