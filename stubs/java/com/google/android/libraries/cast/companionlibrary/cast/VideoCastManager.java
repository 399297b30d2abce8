// Stand-in for the Cast Companion Library's VideoCastManager (not served). The Chromecast device
// and its receiver app are not rebuilt: this singleton keeps one simulated device, found once a
// MediaRouteButton is added (onCastDeviceDetected, onCastAvailabilityChanged) and connected when
// it is picked in the button's dialog or passed to onDeviceSelected (onConnected, then
// onApplicationConnected). Media is loaded, played, paused, sought and stopped on the simulated
// RemoteMediaPlayer; its status and media updates go to the consumers and mini controllers. Data
// messages from the app are logged; one from the receiver is passed on by onDataMessageReceived.
// disconnect() and stopApplication() tell the consumers the connection or application ended.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.widgets.IMiniController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VideoCastManager {

    private static final String TAG = "VideoCastManager";
    private static VideoCastManager sInstance;

    private final Class<?> mTargetActivity;
    private final String mDataNamespace;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MediaRouter.RouteInfo mRoute = new MediaRouter.RouteInfo("Simulated cast device");
    private final List<VideoCastConsumer> mConsumers = new ArrayList<>();
    private final List<IMiniController> mMiniControllers = new ArrayList<>();
    private int mCapabilities;
    private boolean mConnecting;
    private boolean mConnected;
    private RemoteMediaPlayer mRemoteMediaPlayer;
    private double mVolume = 1;

    private VideoCastManager(Context context, Class<?> targetActivity, String dataNamespace) {
        mTargetActivity = targetActivity;
        mDataNamespace = dataNamespace;
    }

    /**
     * The application id and the context are ignored in this stub, while the library uses the id
     * to launch that receiver application on the device.
     */
    public static synchronized VideoCastManager initialize(Context context, String applicationId, Class<?> targetActivity, String dataNamespace) {
        if (sInstance == null) {
            sInstance = new VideoCastManager(context, targetActivity, dataNamespace);
        }
        return sInstance;
    }

    public static VideoCastManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("VideoCastManager.initialize() has not been called");
        }
        return sInstance;
    }

    /**
     * Stored and never read in this stub, so no feature is turned on, unlike the library, which
     * acts on each capability bit it is given.
     */
    public void enableFeatures(int capabilities) {
        mCapabilities = capabilities;
    }

    public void addVideoCastConsumer(VideoCastConsumer listener) {
        if (listener != null && !mConsumers.contains(listener)) mConsumers.add(listener);
    }

    public void removeVideoCastConsumer(VideoCastConsumer listener) {
        mConsumers.remove(listener);
    }

    public void addMiniController(IMiniController miniController) {
        if (miniController != null && !mMiniControllers.contains(miniController)) mMiniControllers.add(miniController);
    }

    public void removeMiniController(IMiniController miniController) {
        mMiniControllers.remove(miniController);
    }

    /**
     * Starts looking for devices for this button: the simulated device is reported as found to the
     * consumers (on the main looper) while no device is connected.
     */
    public void addMediaRouterButton(MediaRouteButton button) {
        // The button itself is left untouched in this stub, where the library sets its route
        // selector on it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnected || mConnecting) return;
                for (VideoCastConsumer c : consumers()) c.onCastDeviceDetected(mRoute);
                for (VideoCastConsumer c : consumers()) c.onCastAvailabilityChanged(true);
            }
        });
    }

    /** The route of the one simulated device. */
    public MediaRouter.RouteInfo getRouteInfo() {
        return mRoute;
    }

    /**
     * A route picked in the route dialog: connects to the simulated device and launches the
     * receiver application; null ends the connection.
     */
    public void onDeviceSelected(MediaRouter.RouteInfo route) {
        if (route == null) {
            disconnect();
            return;
        }
        if (mConnected || mConnecting) return;
        mConnecting = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) return;
                mConnecting = false;
                mConnected = true;
                newPlayer();
                for (VideoCastConsumer c : consumers()) c.onConnected();
                ApplicationMetadata app = new ApplicationMetadata();
                String sessionId = UUID.randomUUID().toString();
                for (VideoCastConsumer c : consumers()) c.onApplicationConnected(app, sessionId, true);
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /**
     * Always true in this stub, while the library reports whether a matching route has been found.
     */
    public boolean isAnyRouteAvailable() {
        return true;
    }

    public String getDeviceName() {
        return mConnected ? mRoute.getName() : null;
    }

    public void disconnect() {
        boolean wasConnected = mConnected || mConnecting;
        mConnecting = false;
        mConnected = false;
        releasePlayer();
        if (wasConnected) {
            for (VideoCastConsumer c : consumers()) c.onDisconnected();
        }
    }

    public void stopApplication() throws IOException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        releasePlayer();
        for (VideoCastConsumer c : consumers()) c.onApplicationDisconnected(0);
        newPlayer();
    }

    public RemoteMediaPlayer getRemoteMediaPlayer() {
        return mRemoteMediaPlayer;
    }

    public int getPlaybackStatus() {
        return mRemoteMediaPlayer != null ? mRemoteMediaPlayer.getMediaStatus().getPlayerState() : MediaStatus.PLAYER_STATE_IDLE;
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return mRemoteMediaPlayer.getMediaInfo();
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return mRemoteMediaPlayer.getApproximateStreamPosition();
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return mRemoteMediaPlayer.getStreamDuration();
    }

    public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        return isRemoteMediaPaused() || isRemoteMediaPlaying();
    }

    public boolean isRemoteMediaPaused() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return getPlaybackStatus() == MediaStatus.PLAYER_STATE_PAUSED;
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        int state = getPlaybackStatus();
        return state == MediaStatus.PLAYER_STATE_PLAYING || state == MediaStatus.PLAYER_STATE_BUFFERING;
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        if (media == null) return;
        mRemoteMediaPlayer.load(media, autoPlay, position);
    }

    public void play() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkMedia();
        mRemoteMediaPlayer.play();
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkMedia();
        mRemoteMediaPlayer.pause();
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkMedia();
        mRemoteMediaPlayer.stop();
    }

    public void seekAndPlay(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        if (mRemoteMediaPlayer.getMediaInfo() == null) return;
        mRemoteMediaPlayer.seek(position, true);
    }

    /** Pauses playing media, plays any other loaded media. */
    public void onPlayPauseClicked(View v) throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        if (isRemoteMediaPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void adjustVolume(double delta) throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        // The volume is only clamped to 0..1 and kept here, and nothing reads it (0.9 plus 0.2
        // gives 1), unlike the library, which sets the volume on the device.
        mVolume = Math.max(0, Math.min(1, mVolume + delta));
    }

    public void sendDataMessage(String message) throws TransientNetworkDisconnectionException, NoConnectionException {
        // With no data namespace this stub still only logs, where the library throws
        // IllegalStateException.
        checkConnectivity();
        Log.d(TAG, "data message to the receiver (" + mDataNamespace + "): " + message);
    }

    /** A data message from the receiver, passed to the consumers. */
    public void onDataMessageReceived(String message) {
        for (VideoCastConsumer c : consumers()) c.onDataMessageReceived(message);
    }

    private void onRemoteMediaPlayerStatusUpdated() {
        MediaStatus status = mRemoteMediaPlayer.getMediaStatus();
        for (VideoCastConsumer c : consumers()) c.onRemoteMediaPlayerStatusUpdated();
        for (IMiniController m : miniControllers()) m.setPlaybackStatus(status.getPlayerState(), status.getIdleReason());
    }

    private void onRemoteMediaPlayerMetadataUpdated() {
        MediaInfo info = mRemoteMediaPlayer.getMediaInfo();
        for (VideoCastConsumer c : consumers()) c.onRemoteMediaPlayerMetadataUpdated();
        if (info == null || info.getMetadata() == null) return;
        MediaMetadata metadata = info.getMetadata();
        Uri icon = metadata.getImages().isEmpty() ? null : metadata.getImages().get(0).getUrl();
        for (IMiniController m : miniControllers()) {
            m.setStreamType(info.getStreamType());
            m.setTitle(metadata.getString(MediaMetadata.KEY_TITLE));
            m.setSubtitle(metadata.getString(MediaMetadata.KEY_SUBTITLE));
            if (icon != null) m.setIcon(icon);
        }
    }

    private void newPlayer() {
        mRemoteMediaPlayer = new RemoteMediaPlayer();
        mRemoteMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
            @Override
            public void onStatusUpdated() {
                onRemoteMediaPlayerStatusUpdated();
            }
        });
        mRemoteMediaPlayer.setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener() {
            @Override
            public void onMetadataUpdated() {
                onRemoteMediaPlayerMetadataUpdated();
            }
        });
    }

    private void releasePlayer() {
        if (mRemoteMediaPlayer != null) {
            mRemoteMediaPlayer.setOnStatusUpdatedListener(null);
            mRemoteMediaPlayer.setOnMetadataUpdatedListener(null);
            mRemoteMediaPlayer.stop();
            mRemoteMediaPlayer = null;
        }
    }

    private void checkConnectivity() throws TransientNetworkDisconnectionException, NoConnectionException {
        // Only NoConnectionException is thrown in this stub, while the library throws
        // TransientNetworkDisconnectionException when the connection is suspended and it is
        // reconnecting.
        if (!mConnected || mRemoteMediaPlayer == null) {
            throw new NoConnectionException("not connected to a cast device");
        }
    }

    private void checkMedia() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        if (mRemoteMediaPlayer.getMediaInfo() == null) {
            throw new CastException("no media loaded");
        }
    }

    private List<VideoCastConsumer> consumers() {
        return new ArrayList<>(mConsumers);
    }

    private List<IMiniController> miniControllers() {
        return new ArrayList<>(mMiniControllers);
    }
}
