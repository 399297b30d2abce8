/*
 * Robolectric tests that drive the app's own screens through a Host helper to connect to a
 * simulated cast device, then check what each cast feature does. Each test opens a screen, presses
 * the shown cast button and picks the first route in the chooser dialog (pickDevice), then polls
 * the RemoteMediaPlayer's status with host.waitFor until the device plays. The tests then cover
 * the hand-back of playback, the mini controller, the notification's intent and receiver messages.
 * The host and main fields are set per test, and tearDown disconnects the shared VideoCastManager
 * singleton before the host closes.
 */
package com.elleno.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.MediaRouteButton;
import android.view.View;

import com.elleno.Host;
import com.elleno.R;
import com.elleno.activity.MainActivity;
import com.elleno.activity.PlaylistActivity;
import com.elleno.view.MatchBlock;
import com.elleno.widget.video.BaseVideoPlayer;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Casting to the simulated Chromecast device, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class CastJobsTest {

    /**
     * A fresh Host per test, built in setUp and closed in tearDown, so no network or server state
     * carries over.
     */
    private Host host;
    /**
     * The main screen, set by openTopGoals, openMatch or the test itself; tests pause and resume
     * it by hand around the screens they open.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // the host's part: the phone is on Wi-Fi and its media framework plays any stream (one minute long)
        host.network(ConnectivityManager.TYPE_WIFI);
        // Every data source reports a 60000 ms duration and a zero preparation delay, so the
        // phone's player starts at once and has a position to hand to the device.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() throws Exception {
        // VideoCastManager is a singleton, so a connection left open would reach the next test;
        // idling the main looper runs the disconnect's callbacks before the host closes.
        if (VideoCastManager.getInstance().isConnected()) VideoCastManager.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        host.close();
    }

    /** A playlist video plays on the phone, moves to the device, and comes back at the device's position. */
    @Test
    public void castButtonHandsPlaybackToTheDeviceAndBack() throws Exception {
        Activity playlist = openTopGoals();
        BaseVideoPlayer player = playlist.findViewById(R.id.video_player);
        String url = player.getUrl();

        pickDevice(playlist);
        RemoteMediaPlayer device = VideoCastManager.getInstance().getRemoteMediaPlayer();
        host.waitFor(() -> device.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
        assertEquals(url, device.getMediaInfo().getContentId());
        // The clock moves 20 s while the device plays, and it started at the phone's position
        // (about 5 s in, see openTopGoals), so its position is at least 20000 ms.
        Host.idle(20000);
        long onDevice = device.getApproximateStreamPosition();
        assertTrue(onDevice >= 20000);

        stopCasting(playlist);
        host.waitFor(() -> player.getMediaPlayer().isPlaying());
        // The phone must resume within 1000 ms of where the device was, not from its own earlier
        // position.
        assertEquals(onDevice, player.getCurrentPosition(true), 1000);
    }

    /** Back on the main screen the mini controller pauses and plays the device, and a tap reopens the playlist. */
    @Test
    public void miniControllerPlaysPausesAndReopensWhatIsCasting() throws Exception {
        Activity playlist = openTopGoals();
        // Pausing main by hand pairs with the resume after Back, as the system would do when the
        // playlist covers it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main); // as the playlist came up
        pickDevice(playlist);
        RemoteMediaPlayer device = VideoCastManager.getInstance().getRemoteMediaPlayer();
        host.waitFor(() -> device.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
        playlist.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // A condition already true makes waitFor a settle step: queued main-looper work runs once
        // so the mini controller can appear.
        host.waitFor(() -> true);

        View mini = main.findViewById(R.id.miniController);
        assertTrue(mini.isShown());
        // The same castCancel button toggles: the first click pauses the device, the second plays
        // it again.
        mini.findViewById(R.id.castCancel).performClick();
        host.waitFor(() -> device.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED);
        mini.findViewById(R.id.castCancel).performClick();
        host.waitFor(() -> device.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);

        // A tap on the mini controller's text must start the playlist again, carrying its type and
        // the from_minicontroller flag.
        mini.findViewById(R.id.castMiniTextContainer).performClick();
        Intent reopen = host.nextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), reopen.getComponent().getClassName());
        // The -1 default makes a missing extra fail the comparison instead of matching by chance.
        assertEquals(PlaylistActivity.PlaylistType.HubGoals.toInt(), reopen.getIntExtra(PlaylistActivity.PlaylistType.ARG_TYPE, -1));
        assertTrue(reopen.getBooleanExtra("from_minicontroller", false));
    }

    /** A live match on the device pauses from the mini controller. */
    @Test
    public void miniControllerPausesALiveMatch() throws Exception {
        Activity match = openMatch("Dunmore City", "Ashford Town", "Live");
        // findViewById returns null until the live player is added, so both parts are checked
        // before isPlaying is read.
        host.waitFor(() -> match.findViewById(R.id.live) != null && ((BaseVideoPlayer) match.findViewById(R.id.live)).getMediaPlayer().isPlaying());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        pickDevice(match);
        RemoteMediaPlayer device = VideoCastManager.getInstance().getRemoteMediaPlayer();
        host.waitFor(() -> device.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
        match.finish(); // leaves the screen: its Back restarts the live stream on the device first
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        host.waitFor(() -> true);
        main.findViewById(R.id.miniController).findViewById(R.id.castCancel).performClick();
        host.waitFor(() -> device.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED);
    }

    /** A TV channel on the device stops from the mini controller, and its title opens no match. */
    @Test
    public void miniControllerStopsAChannel() throws Exception {
        // The channel tile is on the main screen itself, so the test logs in directly instead of
        // opening another screen.
        main = host.mainScreen("active@standin.test", "active123");
        host.waitFor(() -> main.findViewById(R.id.item_channel_image) != null);
        // The device is picked first, so the channel tapped next starts on the device rather than
        // on the phone.
        pickDevice(main);
        ((View) main.findViewById(R.id.item_channel_image).getParent()).performClick();
        RemoteMediaPlayer device = VideoCastManager.getInstance().getRemoteMediaPlayer();
        host.waitFor(() -> device.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
        View mini = main.findViewById(R.id.miniController);
        mini.findViewById(R.id.castMiniTextContainer).performClick();
        // A channel carries no match, so a tap on its title must start no activity at all.
        assertNull(host.nextStartedActivity());
        mini.findViewById(R.id.castCancel).performClick();
        // Stop, unlike pause, leaves the device in PLAYER_STATE_IDLE.
        host.waitFor(() -> device.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_IDLE);
    }

    /** The cast notification opens the main screen with the media's metadata, which opens what is casting. */
    @Test
    public void castNotificationReturnsToWhatIsCasting() throws Exception {
        Activity playlist = openTopGoals();
        pickDevice(playlist);
        RemoteMediaPlayer device = VideoCastManager.getInstance().getRemoteMediaPlayer();
        host.waitFor(() -> device.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
        playlist.finish();

        // as the cast library builds the notification's intent: its target activity with the media's metadata
        MediaMetadata meta = device.getMediaInfo().getMetadata();
        Bundle media = new Bundle();
        // Copies the three int keys from the device's metadata into a "media" bundle, as the
        // notification's intent would hold them.
        for (String key : new String[] {CastFacade.ARG_MATCH_ID, CastFacade.ARG_PLAYLIST, CastFacade.ARG_PLAYLIST_INDEX})
            media.putInt(key, meta.getInt(key));
        // MainActivity started with that bundle must itself start the playlist it names.
        host.start(new Intent(host.app, MainActivity.class).putExtra("media", media));

        // The asserts show that the bundle built from the device's metadata leads back to the
        // hub's goals playlist.
        Intent opened = host.nextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(PlaylistActivity.PlaylistType.HubGoals.toInt(), opened.getIntExtra(PlaylistActivity.PlaylistType.ARG_TYPE, -1));
    }

    /** The receiver says another sender took over: the app leaves the device and shows who. */
    @Test
    public void anotherSenderTakesOver() throws Exception {
        main = host.mainScreen("active@standin.test", "active123");
        host.waitFor(() -> true);
        pickDevice(main);

        // A receiver data message in JSON; the app must drop the connection and name the sender
        // from the "who" field, in quotes, in a dialog.
        VideoCastManager.getInstance().onDataMessageReceived("{\"disconnected\":true,\"who\":\"Bob's tablet\"}");
        host.waitFor(() -> host.dialog() != null);
        // By the time the dialog shows, the manager is already disconnected.
        assertFalse(VideoCastManager.getInstance().isConnected());
        assertTrue(Host.texts(host.dialog()).contains("'Bob's tablet' is now casting to this device."));
    }

    /** While a playlist casts, another sender's live match shows a button to follow it. */
    @Test
    public void playlistShowsWhatAnotherSenderCasts() throws Exception {
        Activity playlist = openTopGoals();
        pickDevice(playlist);
        RemoteMediaPlayer device = VideoCastManager.getInstance().getRemoteMediaPlayer();
        host.waitFor(() -> device.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
        MediaMetadata meta = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        meta.putInt(CastFacade.ARG_VIDEO_TYPE, CastFacade.TYPE_LIVE);
        meta.putString(CastFacade.ARG_HOME_NAME, "Dunmore City");
        meta.putString(CastFacade.ARG_AWAY_NAME, "Ashford Town");
        // Loading new media onto the device stands in for another sender: autoplay on, position 0,
        // metadata marked live with both club names.
        device.load(new MediaInfo.Builder("other").setMetadata(meta).build(), true, 0);
        View other = playlist.findViewById(R.id.bOtherCast);
        host.waitFor(() -> other.isShown());
        // The button's text is the assertion message, so a failure shows what it said instead.
        assertTrue(Host.texts(other), Host.texts(other).contains("Dunmore City"));
    }

    /** The hub's top goals playlist, playing its first video on the phone (Wi-Fi autoplay). */
    private Activity openTopGoals() throws Exception {
        main = host.mainScreen("active@standin.test", "active123");
        host.waitFor(() -> main.findViewById(R.id.playlist_goals) != null);
        main.findViewById(R.id.playlist_goals).performClick();
        Activity playlist = host.follow();
        BaseVideoPlayer player = playlist.findViewById(R.id.video_player);
        // The player is null until the video view prepares it, so nullness is checked before
        // isPlaying.
        host.waitFor(() -> player.getMediaPlayer() != null && player.getMediaPlayer().isPlaying());
        // Five seconds of play give the phone a nonzero position for the device to start from.
        Host.idle(5000);
        return playlist;
    }

    private Activity openMatch(String home, String away, String state) throws Exception {
        main = host.mainScreen("active@standin.test", "active123");
        host.waitFor(() -> true);
        // Host.texts renders a view's texts as bracketed items, so the clubs and state are matched
        // as whole bracketed names, and only inside MatchBlock views.
        for (View v : Host.views(main.getWindow().getDecorView())) {
            String t = Host.texts(v);
            if (v instanceof MatchBlock && t.contains("[" + home + "]") && t.contains("[" + away + "]") && t.contains("[" + state + "]")) {
                v.performClick();
                return host.follow();
            }
        }
        // No matching block means the server data or the screen differs from what the test
        // expects.
        throw new AssertionError("no match " + home + " - " + away);
    }

    /** Presses the cast button shown on the screen and picks the device in its dialog, as a user does. */
    private void pickDevice(Activity screen) throws Exception {
        castButton(screen).performClick();
        // The cast button opens the route chooser; item 0 is the first route, the simulated
        // device.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        host.waitFor(() -> VideoCastManager.getInstance().isConnected());
    }

    private void stopCasting(Activity screen) throws Exception {
        castButton(screen).performClick();
        // While connected, the cast button opens a dialog whose positive button ends the session;
        // idling then runs the callbacks that hand playback back to the phone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MediaRouteButton castButton(Activity screen) {
        for (View v : Host.views(screen.getWindow().getDecorView()))
            if (v instanceof MediaRouteButton && v.isShown()) return (MediaRouteButton) v;
        throw new AssertionError("no cast button on " + screen);
    }
}
