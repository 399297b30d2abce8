// Stand-in for the Cast Companion Library's IMiniController (not served): the mini controller
// interface the app's com.elleno.cast.MiniController implements; VideoCastManager (stand-in) feeds
// the registered ones.
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.cast.MediaQueueItem;

public interface IMiniController {

    void setIcon(Bitmap bitmap);

    void setIcon(Uri uri);

    void setTitle(String title);

    void setSubtitle(String subtitle);

    void setPlaybackStatus(int state, int idleReason);

    boolean isVisible();

    void setOnMiniControllerChangedListener(MiniController.OnMiniControllerChangedListener listener);

    void setStreamType(int streamType);

    void setProgress(int progress, int duration);

    void setProgressVisibility(boolean visible);

    void setUpcomingVisibility(boolean visible);

    void setUpcomingItem(MediaQueueItem item);

    void setCurrentVisibility(boolean visible);
}
