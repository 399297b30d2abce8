// Stand-in for the Cast Companion Library's VideoCastConsumer (not served): the callbacks
// VideoCastManager (stand-in) reports to, as far as the app overrides them.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;

public interface VideoCastConsumer {

    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    void onApplicationStatusChanged(String appStatus);

    void onApplicationDisconnected(int errorCode);

    void onRemoteMediaPlayerMetadataUpdated();

    void onRemoteMediaPlayerStatusUpdated();

    void onDataMessageReceived(String message);

    void onConnected();

    void onConnectionSuspended(int cause);

    void onDisconnected();

    void onConnectivityRecovered();

    void onCastDeviceDetected(MediaRouter.RouteInfo info);

    void onCastAvailabilityChanged(boolean castPresent);
}
