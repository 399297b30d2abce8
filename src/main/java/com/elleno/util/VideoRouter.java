/*
 * Starts playback of on-demand videos, EPG channels and match livestreams, either on a connected
 * Cast device or in the local player. Each entry point prepares the player and then calls
 * getStreamInfo, which requests the manifest URL for a stream id, locale and format and hands the
 * reply to a listener. Cast always gets HLS; locally a VideoPlayer gets Smooth Streaming and any
 * other BaseVideoPlayer gets HLS. The listener then either passes the manifest to CastFacade or
 * calls preparePlayer. A failed request never reaches it.
 */
package com.elleno.util;

import android.content.Context;
import android.view.View;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.elleno.App;
import com.elleno.activity.BaseActivity;
import com.elleno.activity.StreamActivity;
import com.elleno.cast.CastFacade;
import com.elleno.model.BaseVideo;
import com.elleno.model.Fixture;
import com.elleno.model.Livestream;
import com.elleno.model.StreamInfo;
import com.elleno.model.body.StreamInfoBody;
import com.elleno.model.epg.Channel;
import com.elleno.widget.video.BaseVideoPlayer;
import com.elleno.widget.video.VideoPlayer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoRouter {
    private static final String TAG = "VideoRouter";

    /**
     * Receives the stream info from a successful getStreamInfo request; it is not called on
     * failure.
     */
    public interface OnRetrieveListener {

        void onRetrieveStreamInfo(StreamInfo streamInfo);
    }

    /**
     * Entry point for playlist items. There is no match, so matchId is -1, while competition,
     * playlistId and itemIndex are passed on for Cast.
     */
    public static void startPlaylistVodAt(final BaseActivity context, final BaseVideoPlayer player, boolean forceLocalPlayer,
                                          final BaseVideo video, final long position, final String type, final String title, final String subTitle,
                                          final String thumbnail, final long competition, final int playlistId, final int itemIndex,
                                          final CastFacade.OnCastStartListener castStartListener)
    {
        routeVoD(context, player, forceLocalPlayer, video, position, type, title, subTitle, thumbnail, -1l, competition, playlistId, itemIndex, castStartListener);
    }

    /**
     * Entry point for a video tied to a match. The subtitle is empty, and competition, playlist
     * and item index are all -1.
     */
    public static void startVodAt(final BaseActivity context, final BaseVideoPlayer player, boolean forceLocalPlayer,
                                  final BaseVideo video, final long position, final String type, final String title, final String thumbnail,
                                  final long matchId, final CastFacade.OnCastStartListener castStartListener) {
        routeVoD(context, player, forceLocalPlayer, video, position, type, title, "", thumbnail, matchId, -1l, -1, -1, castStartListener);
    }

    /**
     * preferredLocale is read before the request. The Cast branch passes that earlier value to
     * startCastVideo, even though it also sets the player to the reply's commentary locale.
     * forceLocalPlayer skips the Cast check. playlistType receives the playlistId from
     * startPlaylistVodAt.
     */
    private static void routeVoD(final BaseActivity context, final BaseVideoPlayer player, boolean forceLocalPlayer,
                                 final BaseVideo video, final long position, final String type, final String title, final String subTitle,
                                 final String thumbnail, final long matchId, final long competition, final int playlistType,
                                 final int itemIndex, final CastFacade.OnCastStartListener castStartListener)
    {
        // Returns without playing when there is no player. The video must also be non-null, since
        // its locales and id are read below.
        if (player == null) {
            Log.e(TAG, "VideoPlayer is null");
            return;
        }

        // A VideoPlayer requests Smooth Streaming locally; other players request HLS.
        final boolean isExoPlayer = player instanceof VideoPlayer;
        final String preferredLocale = player.getPreferredLocale();

        // These run for both branches, before the stream info is requested.
        player.setVideoOverlay(false, 0, null);
        player.setCastingThumbnailUrl(thumbnail);

        // Set the locales of the video and go through some validation to get the right locale to start with.
        player.getControls().setLocales(video.getLocales(), preferredLocale);

        // If user is or gets connected to Cast
        if (!forceLocalPlayer && VideoCastManager.getInstance().isConnected()) {
            // Switches to the casting thumbnail before the request; startStream makes the same
            // call only after the reply.
            player.setCastingThumbnail(true, true);

            // Get an instance of the chromecast facade.
            final CastFacade chromeCast = CastFacade.getInstance(context);
            getStreamInfo(video.getId(), preferredLocale, StreamInfoBody.FORMAT.HLS, player, new OnRetrieveListener() {
                @Override
                public void onRetrieveStreamInfo(StreamInfo streamInfo)
                {
                    player.validateUserLocation();
                    player.setPreferredLocale(streamInfo.getCommentary_locale());
                    // The HLS MIME type matches the HLS format requested for Cast above.
                    chromeCast.startCastVideo(video.getId(), position, type, streamInfo.getManifest_url(),
                            title, subTitle, thumbnail, matchId, competition, playlistType, itemIndex, "application/vnd.apple.mpegurl", preferredLocale, castStartListener);
                }
            });

        } else {
            getStreamInfo(video.getId(), preferredLocale, isExoPlayer ? StreamInfoBody.FORMAT.SMOOTH : StreamInfoBody.FORMAT.HLS, player, new OnRetrieveListener() {
                @Override
                public void onRetrieveStreamInfo(StreamInfo streamInfo) {
                    // Registered only once the reply arrives, whereas startStream registers it
                    // before the request.
                    CastFacade.getInstance(context).setOnCastStartListener(castStartListener);
                    player.setPreferredLocale(streamInfo.getCommentary_locale());
                    // Local playback starts from the requested position in the video.
                    player.preparePlayer(context, video.getId(), streamInfo.getManifest_url(), position);
                }
            });
        }
    }

    /**
     * Unlike the other entry points, player may be null here. With Cast connected no player is
     * needed, and without Cast a null player opens StreamActivity for the channel instead.
     */
    public static void startChannel(final Context context, final BaseVideoPlayer player, boolean forceLocalPlayer,
                                             final Channel channel, CastFacade.OnCastStartListener listener) {

        // A channel without a stream is logged and ignored.
        if (channel == null || channel.getStream() == null) {
            Log.e(TAG, "Empty stream url (playlist)");
            return;
        }

        // If user is or gets connected to Cast
        if (!forceLocalPlayer && VideoCastManager.getInstance().isConnected()) {
            // The locale is read from prefs, falling back to the default locale, because there may
            // be no player to ask.
            final String preferredLocale = PrefUtils.getStringPref(context, "pref_locale", LocaleUtils.getDefaultLocale().toString());
            getStreamInfo(channel.getStream().getId(), preferredLocale, StreamInfoBody.FORMAT.HLS, player, new OnRetrieveListener() {
                @Override
                public void onRetrieveStreamInfo(StreamInfo streamInfo) {
                    // Get an instance of the chromecast facade.
                    CastFacade chromeCast = CastFacade.getInstance(context);
                    chromeCast.startCastChannel(streamInfo.getManifest_url(), channel.getName(), "", channel.getLogo(), null, -1, "application/vnd.apple.mpegurl", preferredLocale, listener);
                }
            });
        } else if (player != null) {
            final boolean isExoPlayer = player instanceof VideoPlayer;

            player.setVideoOverlay(false, 0, null);
            player.setCastingThumbnailUrl(channel.getScreencapture());

            // Set the locales of the video and go through some validation to get the right locale to start with.
            player.getControls().setLocales(channel.getStream().getLocales(), player.getPreferredLocale());

            getStreamInfo(channel.getStream().getId(), player.getPreferredLocale(), isExoPlayer ? StreamInfoBody.FORMAT.SMOOTH : StreamInfoBody.FORMAT.HLS, player, new OnRetrieveListener() {
                @Override
                public void onRetrieveStreamInfo(StreamInfo streamInfo) {
                    player.setPreferredLocale(streamInfo.getCommentary_locale());
                    // Live channels always start at position 0.
                    player.preparePlayer(context, channel.getStream().getId(), streamInfo.getManifest_url(), 0);
                }
            });
        } else {
            StreamActivity.start(context, channel);
        }
    }

    /**
     * A player is required here. match must be non-null, since its thumbnail is read for both Cast
     * and local playback.
     */
    public static void startStream(final BaseActivity context, final BaseVideoPlayer player, boolean forceLocalPlayer,
                                   final Fixture match, final long matchId, final Livestream livestream, CastFacade.OnCastStartListener listener) {

        if (player == null) {
            Log.e(TAG, "VideoPlayer is null");
            return;
        }

        final boolean isExoPlayer = player instanceof VideoPlayer;
        final String preferredLocale = player.getPreferredLocale();

        // Checked after the player, so a call with both missing logs only the player message.
        if (livestream == null) {
            Log.e(TAG, "Empty stream url (playlist)");
            return;
        }

        player.setVideoOverlay(false, 0, null);
        player.setCastingThumbnailUrl(match.getThumbnail());

        // Set the locales of the video and go through some validation to get the right locale to start with.
        player.getControls().setLocales(livestream.getLocales(), preferredLocale);
        // Registered before either request, so the listener is in place whichever branch runs.
        CastFacade.getInstance(context).setOnCastStartListener(listener);

        // If user is or gets connected to Cast
        if (VideoCastManager.getInstance().isConnected() && !forceLocalPlayer) {
            getStreamInfo(livestream.getId(), preferredLocale, StreamInfoBody.FORMAT.HLS, player, new OnRetrieveListener() {
                @Override
                public void onRetrieveStreamInfo(StreamInfo streamInfo) {
                    player.validateUserLocation();
                    player.setCastingThumbnail(true, true);
                    player.setPreferredLocale(streamInfo.getCommentary_locale());
                    // Get an instance of the chromecast facade.
                    CastFacade chromeCast = CastFacade.getInstance(context);
                    chromeCast.startCastStream(streamInfo.getManifest_url(), "", "", match.getThumbnail(), match, matchId, "application/vnd.apple.mpegurl", preferredLocale, listener);
                }
            });
        } else {
            // Local playback is prepared under matchId rather than the livestream id used in the
            // request, and starts at position 0.
            getStreamInfo(livestream.getId(), preferredLocale, isExoPlayer ? StreamInfoBody.FORMAT.SMOOTH : StreamInfoBody.FORMAT.HLS, player, new OnRetrieveListener() {
                @Override
                public void onRetrieveStreamInfo(StreamInfo streamInfo) {
                    player.setPreferredLocale(streamInfo.getCommentary_locale());
                    player.preparePlayer(context, matchId, streamInfo.getManifest_url(), 0);
                }
            });
        }
    }

    /**
     * The request runs asynchronously, so every entry point returns before playback starts; the
     * captured player and listener are used later. The third StreamInfoBody argument is true for
     * every request made here.
     */
    public static void getStreamInfo(long streamid, String locale, StreamInfoBody.FORMAT format, final BaseVideoPlayer player, final OnRetrieveListener listener) {
        // On a failed request the listener is never called, so no playback starts; the player, if
        // any, shows the playback error instead. A null listener is allowed.
        App.mSportsService.getStreamInfo(App.getAuthHeader(), new StreamInfoBody(locale, format, true), streamid, new Callback<StreamInfo>() {
            @Override
            public void success(StreamInfo streamInfo, Response response) {
                if(listener != null)
                    listener.onRetrieveStreamInfo(streamInfo);

            }

            @Override
            public void failure(RetrofitError error) {
                if (player != null)
                    player.setErrorText("", View.VISIBLE);
            }
        });
    }
}
