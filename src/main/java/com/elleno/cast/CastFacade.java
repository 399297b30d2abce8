/*
 * Wraps the Cast companion library's VideoCastManager in a process-wide singleton that builds
 * MediaInfo objects with custom metadata keys and loads them on the receiver. The public start
 * methods funnel into startCasting, which records the last built media so replay can reload it. An
 * inner VideoCastConsumerImpl turns receiver callbacks into MiniController updates and listener
 * calls. The fields mVideoType, mPlaylistType and mMiniController are shared across all paths. For
 * VOD a Timer posts once-a-second progress refreshes through a Handler. A MiniController must be
 * set before resumeCasting or the callbacks can update any UI.
 */
package com.elleno.cast;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.gson.Gson;
import com.elleno.App;
import com.elleno.R;
import com.elleno.helper.DaoHelper;
import com.elleno.model.CastDisconnect;
import com.elleno.model.Fixture;
import com.elleno.model.Me;
import com.elleno.util.BaseUtils;
import com.elleno.util.Debug;
import com.elleno.util.Log;
import com.elleno.util.PrefUtils;
import com.elleno.widget.NGSNAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

import nl.fenralix.tagmanager.TagHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared entry point for casting; it keeps the playing media type, the attached mini
 * controller and the caller listeners between calls.
 */
public class CastFacade {

    public static final String CAST_RECEIVER = "YOUR_CAST_RECEIVER_APP_ID";
    public static final String CAST_DATA_NAMESPACE = "urn:x-cast:com.google.devrel.custom";
    /**
     * Keys for custom entries in MediaMetadata; startCasting writes them and they travel to the
     * receiver inside the MediaInfo passed to loadMedia. resumeCasting, setControllerData and the
     * status callback read ARG_VIDEO_TYPE and ARG_PLAYLIST back from the receiver's media info.
     */
    public static final String ARG_HOME_LOGO = "arg_logoHome";
    public static final String ARG_AWAY_LOGO = "arg_logoAway";
    public static final String ARG_HOME_NAME = "arg_nameHome";
    public static final String ARG_AWAY_NAME = "arg_nameAway";
    public static final String ARG_COMPETITION = "arg_competition";
    public static final String ARG_COMPETITION_NAME = "arg_competitionName";
    public static final String ARG_MATCH_ID = "arg_matchId";
    public static final String ARG_VIDEO_ID = "arg_video_id";
    public static final String ARG_PLAYLIST = "arg_playlist";
    public static final String ARG_PLAYLIST_INDEX = "arg_playlist_index";
    public static final String ARG_VOD_TYPE = "arg_vodType";
    public static final String ARG_VIDEO_TYPE = "arg_videoType";
    public static final String ARG_LOCALE = "arg_locale";
    /**
     * Values stored under ARG_VIDEO_TYPE; in startCasting only TYPE_VOD gets a buffered stream
     * type, while live and channel both become live streams.
     */
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_VOD = 2;
    public static final int TYPE_CHANNEL = 3;
    /**
     * Content type for HLS playlists, for callers to pass as the mimeType argument.
     */
    public static final String MIME_HLS = "application/vnd.apple.mpegurl";
    private static final String TAG = "CastFacade";
    /**
     * Created by the first getInstance call; the context given then is kept, and later context
     * arguments are ignored.
     */
    private static CastFacade mInstance;
    private VideoCastManager mCastManager;
    private Timer mSeekBarTimer;
    private MiniController mMiniController;
    /**
     * Starts at 2, the value of TYPE_VOD, and is refreshed from receiver metadata; it gates both
     * trickplay timer methods and the isLive/isVod answers.
     */
    private int mVideoType = 2;
    private Context mContext;
    /**
     * -1 means no playlist; otherwise copied from the ARG_PLAYLIST metadata entry.
     */
    private int mPlaylistType = -1;
    /**
     * Created without a Looper argument, so it binds to the thread that built the singleton; timer
     * ticks post here so controller updates run on that thread.
     */
    private Handler mHandler;
    /**
     * When true, the completion listener fires once and is then cleared in
     * onRemoteMediaPlayerStatusUpdated.
     */
    private boolean mShouldConsumeCompleteListener = true;

    /**
     * Last MediaInfo built by startCasting; replay reloads it as is.
     */
    private MediaInfo mLastCreatedCreatedMediaInfo;
    private OnCastStartListener mCastStartListener;
    private OnCastCompleteListener mOnCompleteListener;
    private OnCastMetaDataListener mOnCastMetaDataListener;
    private OnConnectionListener mOnConnectionListener;

    /**
     * Registers the callback consumer once, when the singleton is first built.
     */
    private CastFacade(Context context) {
        mCastManager = VideoCastManager.getInstance();
        mCastManager.addVideoCastConsumer(new NGSNCastConsumer());
        mContext = context;
        mHandler = new Handler();
    }

    /**
     * Lazily creates the instance; all callers share the same listeners and controller afterwards.
     */
    public static CastFacade getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CastFacade(context);
        }
        return mInstance;
    }

    public void setOnCastConnectionListener(OnConnectionListener listener) {
        mOnConnectionListener = listener;
    }

    public OnConnectionListener getOnCastConnectionListener() {
        return mOnConnectionListener;
    }

    public void setOnCastStartListener(OnCastStartListener listener) {
        mCastStartListener = listener;
    }

    public OnCastStartListener getOnCastStartListener() {
        return mCastStartListener;
    }

    public OnCastCompleteListener getOnCompleteListener() {
        return mOnCompleteListener;
    }

    /**
     * Uses consume mode, so the listener runs for one finished playback only.
     */
    public void setOnCastCompleteListener(OnCastCompleteListener listener) {
        setOnCastCompleteListener(listener, true);
    }

    /**
     * With shouldConsumedListener false the listener stays registered and fires for every finished
     * playback.
     */
    public void setOnCastCompleteListener(OnCastCompleteListener onCompleteListener, boolean shouldConsumedListener) {
        mShouldConsumeCompleteListener = shouldConsumedListener;
        mOnCompleteListener = onCompleteListener;
    }

    public OnCastMetaDataListener getOnCastMetaDataListener() {
        return mOnCastMetaDataListener;
    }

    public void setOnCastMetaDataListener(OnCastMetaDataListener onCastMetaDataListener) {
        mOnCastMetaDataListener = onCastMetaDataListener;
    }

    public void unregisterOnCastMetaDataListener() {
        mOnCastMetaDataListener = null;
    }

    /**
     * Loads on-demand content: the type is TYPE_VOD, no Fixture is passed so no club data is
     * added, and videoId is stored unless it is -1.
     */
    public MediaInfo startCastVideo(long videoId, long millis, String type,
                                    String uri, String title, String desc, String imageUrl,
                                    long matchId, long competitionId, int playlistType, int playlistIndex, String mimeType, String locale, OnCastStartListener castStartListener) {
        return startCasting(millis, TYPE_VOD, type, uri, title, desc, imageUrl, null, matchId, competitionId, playlistType, playlistIndex, mimeType, locale, videoId, castStartListener);
    }

    /**
     * Live load: position 0, empty vod type, and -1 for competition, playlist type, playlist index
     * and video id, so ARG_VIDEO_ID is left out and ARG_PLAYLIST is -1.
     */
    public MediaInfo startCastStream(String uri, String title, String desc, String image, Fixture match, long sportId, String mimeType, String locale, OnCastStartListener castStartListener) {
        return startCasting(0, TYPE_LIVE, "", uri, title, desc, image, match, sportId, -1, -1, -1, mimeType, locale, -1, castStartListener);
    }

    /**
     * Same as startCastStream except the type is TYPE_CHANNEL, which still maps to a live stream
     * type.
     */
    public MediaInfo startCastChannel(String uri, String title, String desc, String image, Fixture match, long sportId, String mimeType, String locale, OnCastStartListener castStartListener) {
        return startCasting(0, TYPE_CHANNEL, "", uri, title, desc, image, match, sportId, -1, -1, -1, mimeType, locale, -1, castStartListener);
    }

    public void replay() {
        replay(0);
    }

    /**
     * Reloads the last built media with autoplay at position milliseconds, narrowed to int;
     * connection failures are printed, not thrown.
     */
    public void replay(long position) {
        try {
            mCastManager.loadMedia(mLastCreatedCreatedMediaInfo, true, (int) position);
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the metadata from the arguments, then the MediaInfo, stores it, tells the listener
     * loading has started, and asks the receiver to load it with autoplay.
     */
    private MediaInfo startCasting(long millis, int type, String vodType,
                                   String url, String title, String desc, String image, Fixture match,
                                   long matchId, long competitionId, int playlistType, int playlistIndex, String mimeType, String locale, long videoId, OnCastStartListener castStartListener) {

        // A null listener keeps whatever start listener was already set instead of clearing it.
        if (castStartListener != null)
            mCastStartListener = castStartListener;

        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        // Competition id is narrowed to int and also used to look up the league name from the
        // local DAO.
        mediaMetadata.putInt(ARG_COMPETITION, (int) competitionId);
        mediaMetadata.putString(ARG_COMPETITION_NAME, DaoHelper.getLeagueName(App.getLeaguesDao(), null, (int) competitionId));

        // With a match, club logos and names are added, ARG_COMPETITION becomes the match's league
        // id, and the caller's title is replaced by the formatted home-versus-away string in upper
        // case.
        if (match != null) {
            mediaMetadata.putString(ARG_HOME_LOGO, match.getClub_home().getLogo());
            mediaMetadata.putString(ARG_AWAY_LOGO, match.getClub_away().getLogo());
            mediaMetadata.putString(ARG_HOME_NAME, match.getClub_home().getName());
            mediaMetadata.putString(ARG_AWAY_NAME, match.getClub_away().getName());
            mediaMetadata.putInt(ARG_COMPETITION, match.getLeague_id());
            title = TagHelper.getString(mContext.getString(R.string.tag_match_vs_format), match.getClub_home().getName(), match.getClub_away().getName()).toUpperCase();
        }

        // -1 is the "no video" marker; in that case ARG_VIDEO_ID is not written at all.
        if (videoId != -1)
            mediaMetadata.putInt(ARG_VIDEO_ID, (int) videoId);

        // ARG_PLAYLIST is always written, -1 included, so readers can always call getInt on it.
        mediaMetadata.putInt(ARG_PLAYLIST, playlistType);
        if (playlistType != -1) {
            // Written after the match block, so for playlists competitionId wins over the match
            // league id; for example league 7 from a match becomes 12 if competitionId is 12.
            mediaMetadata.putInt(ARG_COMPETITION, (int) competitionId);
            mediaMetadata.putInt(ARG_PLAYLIST_INDEX, playlistIndex);
        }

        mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, desc);
        mediaMetadata.putString(ARG_VOD_TYPE, vodType);
        mediaMetadata.putInt(ARG_VIDEO_TYPE, type);
        mediaMetadata.putString(ARG_LOCALE, locale);
        mediaMetadata.putInt(ARG_MATCH_ID, (int) matchId);

        // An image URL that fails to parse is dropped silently and the media loads without
        // artwork.
        if (image != null) {
            try {
                mediaMetadata.addImage(new WebImage(Uri.parse(image)));
            } catch (Exception e) {

            }
        }

        // TYPE_VOD yields STREAM_TYPE_BUFFERED; TYPE_LIVE and TYPE_CHANNEL both yield
        // STREAM_TYPE_LIVE.
        MediaInfo mediaInfo = new MediaInfo.Builder(url)
                .setContentType(mimeType)
                .setStreamType(type == TYPE_VOD ? MediaInfo.STREAM_TYPE_BUFFERED : MediaInfo.STREAM_TYPE_LIVE)
                .setMetadata(mediaMetadata)
                .build();
        // Stored before loadMedia, so replay has media to reload even if this load fails.
        mLastCreatedCreatedMediaInfo = mediaInfo;

        // Only the listener passed to this call gets onCastStartLoading; a previously set listener
        // is not notified here.
        if (castStartListener != null)
            castStartListener.onCastStartLoading(mediaInfo);

        // Start position is millis narrowed to int; connection exceptions are swallowed and the
        // MediaInfo is still returned.
        try {
            mCastManager.loadMedia(mediaInfo, true, (int) millis);
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
        }
        return mediaInfo;
    }

    public int getCastDeviceCount() {
        return 0;
    }

    /**
     * Approximate position in milliseconds from the remote player, or 0 with no player.
     */
    public long getCurrentPosition() {
        return mCastManager.getRemoteMediaPlayer() != null ? mCastManager.getRemoteMediaPlayer().getApproximateStreamPosition() : 0;
    }

    /**
     * Duration comes from the receiver's current media info, so it is 0 when nothing is loaded.
     */
    public long getDuration() {
        return getCurrentMediaInfo() != null ? getCurrentMediaInfo().getStreamDuration() : 0;
    }

    public MediaInfo getCurrentMediaInfo() {
        return mCastManager.getRemoteMediaPlayer() != null ? mCastManager.getRemoteMediaPlayer().getMediaInfo() : null;
    }

    public MediaInfo getLastCreatedMediaInfo() {
        return mLastCreatedCreatedMediaInfo;
    }

    /**
     * Reports playing when connected and the player is not idle, and syncs the mini controller to
     * the receiver: data and subtitle when playing, hidden when idle or disconnected.
     */
    public boolean resumeCasting() {
        boolean playing = mCastManager.isConnected() && mCastManager.getPlaybackStatus() != MediaStatus.PLAYER_STATE_IDLE;

        if (mCastManager.isConnected()) {
            if (mMiniController != null) {
                mMiniController.updateIcon();
                mMiniController.updateButtonRes(mCastManager.getPlaybackStatus());
                Context ctx = mMiniController.getContext();

                try {
                    MediaInfo mediaInfo = mCastManager.getRemoteMediaInformation();

                    // Idle or missing media hides the controller instead of showing stale data.
                    if (playing && mediaInfo != null) {

                        // Copies type and playlist from what the receiver is playing, so isLive
                        // and isVod follow the remote media rather than the last local load.
                        mVideoType = mediaInfo.getMetadata().getInt(ARG_VIDEO_TYPE);
                        mPlaylistType = mediaInfo.getMetadata().getInt(ARG_PLAYLIST);

                        if (mCastManager.getDeviceName() != null) {
                            mMiniController.setSubtitle(ctx.getString(R.string.ccl_casting_to_device, mCastManager.getDeviceName()));
                        }
                        Debug.print("CastUtils: Set controller data");
                        // Throws the connection exceptions that the catch below passes to
                        // handleException.
                        setControllerData(mediaInfo);

                    } else {
                        mMiniController.changeVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Debug.print("CastUtils: Exception occured");
                    handleException(ctx, e);
                }
            } else
                Debug.print("MiniController = null");
        } else {
            Debug.print("CastUtils: Not connected");
            if (mMiniController != null) {
                hideMediaController(mMiniController);
            }
        }

        return playing;
    }

    public boolean isCastingVideo() {
        boolean rtnValue = false;
        // Returns false when disconnected or when the manager has no remote player.
        if (mCastManager.isConnected() && mCastManager.getRemoteMediaPlayer() != null) {
            // without a known media status the video is considered to be casting
            rtnValue = true;
            if (mCastManager.getRemoteMediaPlayer().getMediaStatus() != null
                    && mCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
                rtnValue = false;
            }
        }
        return rtnValue;

    }

    public int getType() {
        return mVideoType;
    }

    public boolean isLive() {
        return mVideoType == TYPE_LIVE;
    }

    public boolean isVod() {
        return mVideoType == TYPE_VOD;
    }

    /**
     * Pushes type, playback state, metadata and, for VOD, progress into the mini controller;
     * mMiniController must be non-null because it is dereferenced directly.
     */
    public void setControllerData(MediaInfo mediaInfo) throws TransientNetworkDisconnectionException, NoConnectionException {

        int videoType = mediaInfo.getMetadata().getInt(ARG_VIDEO_TYPE);
        int playlistType = mediaInfo.getMetadata().getInt(ARG_PLAYLIST);

        this.mMiniController.setVideoType(videoType, playlistType);

        int status = mCastManager.getPlaybackStatus();
        this.mMiniController.setPlaybackStatus(status, 0);
        this.mMiniController.populateFromData(mediaInfo.getMetadata(), mCastManager.getDeviceName());

        // Only VOD shows a seek position; the trickplay timer is restarted only while the player
        // reports PLAYING.
        if (videoType == TYPE_VOD) {
            this.mMiniController.setProgress(mCastManager.getCurrentMediaPosition(), mCastManager.getMediaDuration());
            if (status == MediaStatus.PLAYER_STATE_PLAYING) {
                restartTrickplayTimer();
            }
        }
    }

    /**
     * Returns without action when the argument is null.
     */
    private void hideMediaController(MiniController mc) {
        if (mc != null) {
            this.mMiniController.changeVisibility(View.GONE);
        }
    }

    /**
     * Handles an exception that was thrown in the process of casting something.
     *
     * @param context context
     * @param e       The exception to analyze.
     */
    public static void handleException(Context context, Exception e) {
        // errorMessage holds a string resource id; a toast appears only for an id greater than 0.
        int errorMessage = 0;
        if (e instanceof TransientNetworkDisconnectionException) {
            errorMessage = 0;
        } else if (e instanceof NoConnectionException) {
            errorMessage = 0;
        }
        if (errorMessage > 0) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Volume up and down change the cast volume by 0.1 steps; other key codes return without doing
     * anything.
     */
    public static void changeVolume(VideoCastManager mVideoCastManager, int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                try {
                    mVideoCastManager.adjustVolume(.1);
                } catch (CastException e) {
                    e.printStackTrace();
                } catch (TransientNetworkDisconnectionException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                }

                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                try {
                    mVideoCastManager.adjustVolume(-.1);
                } catch (CastException e) {
                    e.printStackTrace();
                } catch (TransientNetworkDisconnectionException e) {
                    e.printStackTrace();
                } catch (NoConnectionException e) {
                    e.printStackTrace();
                }
            default:
                return;
        }
    }

    /**
     * With shouldPauseOnly true the toggle runs only while media is not paused, so it can pause
     * but never resume; with false it always toggles.
     */
    public void playPause(View playPauseView, boolean shouldPauseOnly) {
        try {
            if (!shouldPauseOnly || !mCastManager.isRemoteMediaPaused()) {
                mCastManager.onPlayPauseClicked(playPauseView);
            }
        } catch (Exception e) {
            handleException(mContext, e);
        }
    }

    /**
     * Stops remote playback; failures go to handleException.
     */
    public void stop() {
        try {
            mCastManager.stop();
        } catch (Exception e) {
            handleException(mContext, e);
        }
    }

    /**
     * Sends a JSON "connect" message with a display name and the device UUID, for example
     * {"action":"connect","username":"<first name>'s <manufacturer> <model>","uuid":...}.
     */
    public void sendUUID() {
        try {

            Me me = (Me) PrefUtils.getObjectPref("pref_me", Me.class);
            String who = Build.MANUFACTURER + " " + Build.MODEL;
            if (me != null) {
                String firstname = me.getFirstName();
                // The first-name prefix is added only for a stored profile with a non-empty first
                // name.
                if (firstname != null && firstname.length() != 0) {
                    who = firstname + "'s " + who;
                }
            }

            JSONObject obj = new JSONObject();
            try {
                obj.put("action", "connect");
                obj.put("username", who);
                obj.put("uuid", BaseUtils.getUUID());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e(TAG, "UUID: " + obj.toString());
            // Connection failures from this send are printed, not thrown.
            mCastManager.sendDataMessage(obj.toString());

        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the current type is VOD and a timer exists.
     */
    private void stopTrickplayTimer() {
        if (mVideoType == TYPE_VOD && mSeekBarTimer != null)
            this.mSeekBarTimer.cancel();
    }

    /**
     * A cancelled Timer cannot be rescheduled, so the old one is stopped and a new one runs the
     * task after 100 ms and then every 1000 ms.
     */
    private void restartTrickplayTimer() {
        if (mVideoType == TYPE_VOD) {
            stopTrickplayTimer();
            this.mSeekBarTimer = new Timer();
            this.mSeekBarTimer.scheduleAtFixedRate(new UpdateSeekbarTask(), 100, 1000);
        }
    }

    public MiniController getMiniController() {
        return mMiniController;
    }

    /**
     * A null controller is ignored; a non-null one is also registered with the cast manager.
     */
    public void setMiniController(MiniController miniController) {
        if (miniController != null) {
            mMiniController = miniController;
            mCastManager.addMiniController(mMiniController);
        }
    }

    /**
     * Only the currently stored controller is removed, so a stale screen cannot detach a newer
     * controller.
     */
    public void removeMiniController(MiniController miniController) {
        if (mMiniController == miniController) {
            if (mMiniController != null) {
                mCastManager.removeMiniController(miniController);
                mMiniController = null;
            }
        }

    }

    /**
     * Loading fires from startCasting; playing fires once on the first PLAYING status, after which
     * the listener is cleared.
     */
    public interface OnCastStartListener {
        void onCastStartLoading(MediaInfo mediaInfo);

        void onCastStartPlaying(MediaInfo mediaInfo);
    }

    /**
     * Fires when the receiver goes idle with reason FINISHED.
     */
    public interface OnCastCompleteListener {
        void onCastCompletion();
    }

    /**
     * Receives the receiver's media info whenever the remote metadata changes.
     */
    public interface OnCastMetaDataListener {
        void onOtherMetaDataLoaded(MediaInfo info);
    }

    /**
     * Connected and disconnected come from the consumer callbacks below.
     */
    public interface OnConnectionListener {
        void onConnecting();

        void onConnected();

        void onDisconnected();
    }

    /**
     * Runs on the Timer thread and posts the real work to mHandler so controller updates leave
     * that thread.
     */
    private class UpdateSeekbarTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skipped while buffering, when disconnected, or with no controller, so the
                    // bar keeps its last value.
                    if (mMiniController != null && mCastManager.isConnected() && mCastManager.getPlaybackStatus() != MediaStatus.PLAYER_STATE_BUFFERING) {
                        try {
                            long mediaPos = mCastManager.getCurrentMediaPosition();
                            long mediaDur = mCastManager.getMediaDuration();
                            mMiniController.setProgress(mediaPos, mediaDur);
                            mMiniController.setMiniProgress(mediaPos, mediaDur);
                        } catch (Exception e) {
                            handleException(mMiniController.getContext(), e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives cast manager callbacks and maps them onto the controller, the shared type fields
     * and the listeners.
     */
    private class NGSNCastConsumer extends VideoCastConsumerImpl {

        @Override
        public void onApplicationConnected(ApplicationMetadata applicationMetadata,
                                           String applicationStatus, boolean wasLaunched) {
            Debug.print("CastUtils: onApplicationConnected");
            if (mOnConnectionListener != null)
                mOnConnectionListener.onConnected();

            // Each application connection also announces this sender to the receiver.
            sendUUID();
        }

        @Override
        public void onApplicationStatusChanged(String appStatus) {
            Debug.print("CastUtils: onApplicationStatusChanged: " + appStatus + ", status " + mCastManager.getPlaybackStatus());

            // Only the exact "Ready To Cast" status hides the controller.
            if ("Ready To Cast".equals(appStatus))
                hideMediaController(mMiniController);
        }

        @Override
        public void onApplicationDisconnected(int errorCode) {
            Debug.print("CastUtils: onApplicationDisconnected: " + errorCode + ", has mMiniController? " + (mMiniController == null ? "no" : "yes"));
            if (mMiniController != null) {
                mMiniController.changeVisibility(View.GONE);
            }
        }

        @Override
        public void onRemoteMediaPlayerMetadataUpdated() {
            Debug.print("CastUtils: onRemoteMediaPlayerMetadataUpdated: has mMiniController? " + (mMiniController == null ? "no" : "yes"));

            // The metadata listener is called before the controller is updated, whether or not a
            // controller is attached.
            try {
                MediaInfo mediaInfo = mCastManager.getRemoteMediaInformation();

                if (getOnCastMetaDataListener() != null && mediaInfo != null)
                    getOnCastMetaDataListener().onOtherMetaDataLoaded(mediaInfo);

                if (mMiniController != null && mediaInfo != null) {
                    setControllerData(mediaInfo);
                }
            } catch (Exception e) {
                handleException(mContext, e);
            }

        }

        /**
         * With a controller attached, this assumes the remote player and its media status are
         * non-null, since both are dereferenced without checks.
         */
        @Override
        public void onRemoteMediaPlayerStatusUpdated() {

            if (mMiniController != null) {
                int playerState = mCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState();

                if (playerState == MediaStatus.PLAYER_STATE_IDLE) {
                    // Only idle reason FINISHED hides the controller and fires completion; other
                    // idle reasons just stop the timer.
                    if (MediaStatus.IDLE_REASON_FINISHED == mCastManager.getRemoteMediaPlayer().getMediaStatus().getIdleReason()) {
                        mMiniController.changeVisibility(View.GONE);
                        if (mOnCompleteListener != null) {
                            mOnCompleteListener.onCastCompletion();
                            if (mShouldConsumeCompleteListener)
                                mOnCompleteListener = null;
                        }
                    }

                    stopTrickplayTimer();
                } else {

                    // Declared outside the try so the start listener below can still get it after
                    // a failure.
                    MediaInfo mediaInfo = null;
                    try {
                        mediaInfo = mCastManager.getRemoteMediaInformation();
                        if (mediaInfo != null) {
                            setControllerData(mediaInfo);
                            // The shared type is updated after setControllerData, which reads the
                            // type from metadata itself.
                            mVideoType = mediaInfo.getMetadata().getInt(ARG_VIDEO_TYPE);
                            mPlaylistType = mediaInfo.getMetadata().getInt(ARG_PLAYLIST);

                            if (mMiniController != null) {
                                mMiniController.setVideoType(mVideoType, mPlaylistType);
                            }
                        }
                    } catch (Exception e) {
                        handleException(mMiniController.getContext(), e);

                    }

                    Debug.print("CastUtils: playerState = " + playerState + ", videoType: " + mVideoType);
                    // For VOD the timer runs only while PLAYING and stops on pause or buffering.
                    if (mVideoType == TYPE_VOD) {
                        if (playerState == MediaStatus.PLAYER_STATE_PLAYING)
                            restartTrickplayTimer();
                        else
                            stopTrickplayTimer();
                    }

                    if (mCastStartListener != null && playerState == MediaStatus.PLAYER_STATE_BUFFERING)
                        android.util.Log.d(TAG, "Buffering....");

                    // once playback has started, notify the start listener a single time
                    if (mCastStartListener != null && playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                        if (mediaInfo != null)
                            mCastStartListener.onCastStartPlaying(mediaInfo);
                        // Cleared even when mediaInfo was null, so the listener never gets a
                        // second chance.
                        mCastStartListener = null;
                    }

                    mMiniController.setPlaybackStatus(playerState, 0);
                }
            }
        }

        @Override
        public void onDataMessageReceived(String message) {
            Debug.print("CastUtils: onDataMessageReceived: " + message);
            // Parses the receiver message as a CastDisconnect; when it says disconnected, this
            // sender disconnects and shows a dialog naming the new sender from getWho.
            CastDisconnect castDisconnect = new Gson().fromJson(message, CastDisconnect.class);

            if (castDisconnect.isDisconnected()) {
                mCastManager.disconnect();

                NGSNAlertDialog d = NGSNAlertDialog.newInstance(mContext.getString(R.string.cast_disconnected), "'" + castDisconnect.getWho() + "' " + mContext.getString(R.string.cast_new_sender));
                d.setCancelButtonText("OK");
                d.show();
            }
        }

        @Override
        public void onDisconnected() {
            Debug.print("CastUtils: onDisconnected");
            if (mMiniController != null) {
                mMiniController.changeVisibility(View.GONE);
            }

            if (mOnConnectionListener != null)
                mOnConnectionListener.onDisconnected();
        }

        @Override
        public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
            Debug.print("CastUtils: onCastDeviceDetected");
            // Hides the controller when not connected or when the player is idle or unknown.
            if (!mCastManager.isConnected() || mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_IDLE || mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_UNKNOWN) {
                hideMediaController(mMiniController);
            }
        }

        @Override
        public void onConnectivityRecovered() {
            Debug.print("CastUtils: onConnectivityRecovered");
            // After a network drop the controller is shown again only if playback is still active.
            if (mMiniController != null && mMiniController.getContext() != null) {
                if (mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_IDLE
                        || mCastManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_UNKNOWN) {
                    hideMediaController(mMiniController);
                } else {
                    mMiniController.changeVisibility(View.VISIBLE);
                }
            }

            // Re-announces this sender after connectivity returns.
            sendUUID();
        }

    }
}
