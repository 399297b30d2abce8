package com.elleno.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.elleno.Host.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.elleno.widget.NGSNViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.elleno.App;
import com.elleno.Host;
import com.elleno.R;
import com.elleno.activity.MatchDetailActivity;
import com.elleno.activity.PlaylistActivity;
import com.elleno.util.PrefUtils;
import com.elleno.view.MatchBlock;
import com.elleno.view.Top10Playlist;
import com.elleno.widget.NGSNSeekBar;
import com.elleno.widget.video.BaseVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Spoiler protection, commentary language, playback controls, live matches overview, playlists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, tall enough to show the list below the player
public class PlayerJobsTest {

    private Host host;
    private Activity match;

    @After
    public void tearDown() throws Exception {
        if (host != null) host.close();
    }

    /** The main screen on Wi-Fi, with a media stack that plays every stream and video the stand-in server hands out. */
    private Activity mainScreen() throws Exception {
        return mainScreen(false);
    }

    private Activity mainScreen(boolean playServices) throws Exception {
        host = new Host();
        // with Google's Play services app the device registers for push at login
        if (playServices) host.installPlayServices();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        host.network(ConnectivityManager.TYPE_WIFI);
        Activity main = host.mainScreen("active@standin.test", "active123");
        View intro = host.dialog();
        if (intro != null) Host.press(intro, "skip");
        return main;
    }

    /** A result opened from the watch center hides its score until the user reveals it. */
    @Test
    public void resultFromWatchCenterHidesItsScore() throws Exception {
        Activity main = mainScreen();
        main.findViewById(R.id.btn_matchcenter).performClick();
        Activity center = host.follow();
        MatchBlock[] result = new MatchBlock[1];
        host.waitFor(() -> {
            for (View v : Host.views(center.getWindow().getDecorView()))
                if (v instanceof MatchBlock && ((MatchBlock) v).getMatch() != null && ((MatchBlock) v).getMatch().getId() == 2004)
                    result[0] = (MatchBlock) v;
            return result[0] != null;
        });
        host.settle();
        result[0].performClick();
        match = host.follow();
        assertEquals(MatchDetailActivity.class, match.getClass());
        host.waitFor(() -> shown(match).contains("[Show score]"));
        host.screenshot(match, "match-spoiler");
        assertTrue(shown(match), !shown(match).contains("[0] [ - ] [1]") && !shown(match).contains("Romero"));
        Host.press(match.getWindow().getDecorView(), "Show score");
        host.settle();
        assertTrue(shown(match), shown(match).contains("[0] [ - ] [1]") && shown(match).contains("[Romero]"));
    }

    /** Opens a match as its ngsn://match link does and waits for its video to be prepared. */
    private BaseVideoPlayer playVideoOf(int id) throws Exception {
        match = host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ngsn://match/" + id)).setClass(host.app, MatchDetailActivity.class));
        BaseVideoPlayer vod = match.findViewById(R.id.vod);
        host.waitFor(() -> vod.getStatus() == BaseVideoPlayer.STATUS.PREPARED);
        return vod;
    }

    /** The user picks Spanish commentary: the summary is asked again in Spanish; English where only Spanish exists. */
    @Test
    public void switchCommentaryLanguage() throws Exception {
        mainScreen();
        BaseVideoPlayer vod = playVideoOf(1001);
        assertTrue(vod.getUrl(), vod.getUrl().endsWith("/media/7001/HLSv3/en_US/manifest"));
        RadioGroup toggle = vod.findViewById(R.id.livestream_language_toggle);
        for (View v : Host.views(toggle)) if ("es_ES".equals(v.getTag(R.id.tag_locale))) v.performClick();
        host.waitFor(() -> vod.getUrl().endsWith("/media/7001/HLSv3/es_ES/manifest") && vod.getMediaPlayer().isPlaying());
        // the device's English is not on offer for this summary: the server falls back to its Spanish
        BaseVideoPlayer other = playVideoOf(2001);
        assertTrue(other.getUrl(), other.getUrl().endsWith("/media/7008/HLSv3/es_ES/manifest"));
        assertTrue(Host.texts(other), Host.texts(other).contains("[Spanish]"));
        // the server can't be reached when the user picks the summary's other language: the player says it can't play
        BaseVideoPlayer again = playVideoOf(1001);
        host.server.stop();
        View pick = null;
        for (View v : Host.views(again.findViewById(R.id.livestream_language_toggle)))
            if (v instanceof RadioButton && !((RadioButton) v).isChecked()) pick = v;
        pick.performClick();
        host.waitFor(() -> again.findViewById(R.id.tvError).isShown());
    }

    /** Pause and play, a seek on the bar, rewind 10 s and full screen, on a match's summary. */
    @Test
    public void controlPlayback() throws Exception {
        mainScreen();
        BaseVideoPlayer vod = playVideoOf(1001);
        MediaPlayer mp = vod.getMediaPlayer();
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        vod.findViewById(R.id.play_pause).performClick();
        assertEquals(BaseVideoPlayer.STATUS.PAUSED, vod.getStatus());
        assertTrue(!mp.isPlaying());
        vod.findViewById(R.id.play_pause).performClick();
        assertTrue(mp.isPlaying());
        View bar = vod.findViewById(R.id.progress);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the bar counts in per cent of the 60 s video
        int at = mp.getCurrentPosition();
        assertEquals(((NGSNSeekBar) bar).getProgress() * 600, at, 1000);
        assertTrue(mp.isPlaying());
        vod.findViewById(R.id.rewind).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(at - 10000, mp.getCurrentPosition(), 1000);
        vod.findViewById(R.id.btn_fullscreen).performClick();
        assertTrue(vod.isFullscreen());
        assertTrue(!match.findViewById(R.id.list).isShown());
        match.onBackPressed();
        assertTrue(!vod.isFullscreen());
        assertTrue(match.findViewById(R.id.list).isShown());
    }

    /** From the hub's live match, the player's overview of other live matches switches a match's alerts on and off. */
    @Test
    public void liveMatchesOverviewSwitchesAlerts() throws Exception {
        Activity main = mainScreen(true);
        host.waitFor(() -> !host.server.registrationIds().isEmpty() && block(main, 1005) != null);
        String device = PrefUtils.getStringPref("pref_reg_id", "");
        host.settle();
        block(main, 1005).performClick();
        match = host.follow();
        BaseVideoPlayer live = match.findViewById(R.id.live);
        host.waitFor(() -> live.getStatus() == BaseVideoPlayer.STATUS.PREPARED);
        live.findViewById(R.id.controls_notifications).performClick();
        View[] row = new View[1];
        host.waitFor(() -> {
            for (View v : Host.views(match.getWindow().getDecorView()))
                if (v.getId() == R.id.notification_overlay_match && v.isShown() && Host.texts(v).contains("[1] [-] [1]")) row[0] = v;
            return row[0] != null;
        });
        host.screenshot(match, "match-live-overview");
        // the other live match, Pampa - Andes (1 - 1), under its league
        assertTrue(shown(match), shown(match).contains("[LIGA DEL SUR]"));
        row[0].performClick();
        // the server holds the device's subscription, the app keeps the match's alert
        host.waitFor(() -> host.server.topics(device).contains("2003") && alerts(2003) == 1);
        row[0].performClick();
        host.waitFor(() -> !host.server.topics(device).contains("2003") && alerts(2003) == 0);
    }

    /** The video id in the player's stream url (/media/<id>/...). */
    private static String video(BaseVideoPlayer player) {
        return player.getUrl().split("/media/")[1].split("/")[0];
    }

    private static long alerts(int match) throws Exception {
        return App.getFixtureExtraDao().queryBuilder().where().eq("fixture_id", match).and().eq("key", "Notification").countOf();
    }

    private static MatchBlock block(Activity screen, int id) {
        for (View v : Host.views(screen.getWindow().getDecorView()))
            if (v instanceof MatchBlock && v.isShown() && ((MatchBlock) v).getMatch() != null && ((MatchBlock) v).getMatch().getId() == id)
                return (MatchBlock) v;
        return null;
    }

    /** Next/previous: a competition's goals tile plays its playlist, going on to the next video at the end of one. */
    @Test
    public void competitionGoalsPlaylist() throws Exception {
        Activity main = mainScreen();
        NGSNViewPager pager = main.findViewById(R.id.pager);
        host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        host.settle();
        pager.setCurrentItem(1, false);
        View[] tile = new View[1];
        host.waitFor(() -> {
            for (View v : Host.views(main.getWindow().getDecorView()))
                if (v instanceof Top10Playlist && v.getId() == R.id.playlist_goals && v.isShown()) tile[0] = v;
            return tile[0] != null;
        });
        host.settle();
        tile[0].performClick();
        Activity playlist = host.follow();
        assertEquals(PlaylistActivity.class, playlist.getClass());
        BaseVideoPlayer player = playlist.findViewById(R.id.video_player);
        host.waitFor(() -> player.getStatus() == BaseVideoPlayer.STATUS.PREPARED);
        String first = video(player);
        host.screenshot(playlist, "playlist");
        assertTrue(shown(playlist), shown(playlist).contains("[1 / 2] [Goals Liga del Sur]"));
        // the media stack plays the video to its end: the next one starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        host.waitFor(() -> !first.equals(video(player)) && player.getMediaPlayer().isPlaying());
        assertTrue(shown(playlist), shown(playlist).contains("[2 / 2]"));
        String second = video(player);
        player.findViewById(R.id.previous).performClick();
        host.waitFor(() -> first.equals(video(player)) && player.getMediaPlayer().isPlaying());
        player.findViewById(R.id.next).performClick();
        host.waitFor(() -> second.equals(video(player)) && player.getMediaPlayer().isPlaying());
    }
}
