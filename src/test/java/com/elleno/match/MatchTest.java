package com.elleno.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.elleno.Host.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.elleno.App;
import com.elleno.Host;
import com.elleno.R;
import com.elleno.activity.MainActivity;
import com.elleno.activity.MatchDetailActivity;
import com.elleno.helper.MatchFactsHelper;
import com.elleno.model.Fixture;
import com.elleno.view.MatchFieldView;
import com.elleno.widget.video.BaseVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Match details, live stream (the native player's states and error path). */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        if (host != null) host.close();
    }

    /** Logs in, sets the phone's network (-1: none) and opens the match as its ngsn://match link does. */
    private Activity openMatch(int id, int network) throws Exception {
        logIn(network);
        return open(id);
    }

    private void logIn(int network) throws Exception {
        host = new Host();
        // the device's media stack plays every stream the stand-in server hands out
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        View dialog = host.logIn(host.launch(), "active@standin.test", "active123");
        if (dialog != null) Host.press(dialog, "continue");
        host.waitFor(() -> host.nextStartedActivity() != null);
        host.network(network);
    }

    private Activity open(int id) throws Exception {
        Activity match = host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ngsn://match/" + id))
                .setClass(host.app, MatchDetailActivity.class));
        host.waitFor(() -> match.findViewById(R.id.video_frame).findViewById(R.id.day) != null
                || match.findViewById(R.id.live) != null);
        host.screenshot(match, "match-" + id);
        return match;
    }

    /** Upcoming, finished, postponed and cancelled matches each show their state. */
    @Test
    public void matchStates() throws Exception {
        logIn(ConnectivityManager.TYPE_WIFI);
        StringBuilder texts = new StringBuilder();
        for (int id : new int[] {1006, 1001, 1008, 1004}) {
            Activity match = open(id);
            host.screenshot(match, "match-" + id);
            texts.append(shown(match)).append('\n');
        }
        String[] shown = texts.toString().split("\n");
        assertTrue(shown[0], shown[0].contains("[vs] [Add to watchlist] [Bramley Rovers] [Carlow United]"));
        assertTrue(shown[1], shown[1].contains("[2] [ - ] [1]") && shown[1].contains("[Jones] [12']"));
        assertTrue(shown[2], shown[2].contains("[Postponed]"));
        assertTrue(shown[3], shown[3].contains("[Cancelled]"));
    }

    @Test
    public void liveMatchPlaysOnWifi() throws Exception {
        Activity match = openMatch(1005, ConnectivityManager.TYPE_WIFI);
        BaseVideoPlayer live = match.findViewById(R.id.live);
        host.waitFor(() -> live.getStatus() == BaseVideoPlayer.STATUS.PREPARED);
        MediaPlayer mp = live.getMediaPlayer();
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(BaseVideoPlayer.STATUS.PLAYING, live.getStatus());
        assertTrue(mp.isPlaying());
        // the user pauses and plays again with the player's button
        live.findViewById(R.id.play_pause).performClick();
        assertEquals(BaseVideoPlayer.STATUS.PAUSED, live.getStatus());
        assertTrue(!mp.isPlaying());
        // playing a live stream again loads it anew, at the live edge
        live.findViewById(R.id.play_pause).performClick();
        host.waitFor(() -> mp.isPlaying());
        host.screenshot(match, "match-live");
        assertTrue(shown(match), shown(match).contains("Birch 8'"));
    }

    /** A finished match plays its summary at once; at its end the result shows again. */
    @Test
    public void summaryPlaysToItsEnd() throws Exception {
        Activity match = openMatch(1001, ConnectivityManager.TYPE_WIFI);
        BaseVideoPlayer vod = match.findViewById(R.id.vod);
        host.waitFor(() -> vod.getStatus() == BaseVideoPlayer.STATUS.PREPARED);
        assertTrue(vod.getMediaPlayer().isPlaying());
        assertTrue(vod.isShown());
        assertTrue(vod.getUrl(), vod.getUrl().endsWith("/media/7001/HLSv3/en_US/manifest"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(!vod.isShown());
        assertTrue(shown(match), shown(match).contains("[2 - 1]"));
    }

    /** While the live stream plays, a goal pushed for another match pops up over the player. */
    @Test
    public void pushedGoalOfOtherMatchPopsUp() throws Exception {
        Activity match = openMatch(1005, ConnectivityManager.TYPE_WIFI);
        View popup = match.findViewById(R.id.match_notification_container);
        // the system delivers a push to the app's push entry
        host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(host.app.getPackageName())
                .putExtra("message", "{\"match_id\":2003,\"type\":\"goal\",\"formatted_minute\":\"52'\",\"team\":\"home\","
                        + "\"player_name\":\"J. Doe\",\"home_name\":\"Pampa\",\"away_name\":\"Andes\",\"home_score\":1,\"away_score\":1}"));
        host.waitFor(() -> popup.isShown());
        assertTrue(Host.texts(popup), Host.texts(popup).contains("[PAMPA] [1] [ - ] [1] [ANDES] [J. DOE] [52']"));
        popup.findViewById(R.id.btn_close_notification).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!popup.isShown());
    }

    /** A card, a kick-off and a full-time push of another match each pop up as their kind shows it. */
    @Test
    public void pushedCardKickOffAndFullTimePopUp() throws Exception {
        Activity match = openMatch(1005, ConnectivityManager.TYPE_WIFI);
        BaseVideoPlayer live = match.findViewById(R.id.live);
        host.waitFor(() -> live.getStatus() == BaseVideoPlayer.STATUS.PREPARED);
        View popup = match.findViewById(R.id.match_notification_container);
        String[][] pushes = {
                {"{\"match_id\":2003,\"type\":\"yellow_card\",\"formatted_minute\":\"67'\",\"team\":\"away\",\"player_name\":\"R. Roe\"}",
                        "[R. ROE] [67']"},
                {"{\"match_id\":2004,\"type\":\"match_started\",\"home_score\":0,\"away_score\":0}", "[0] [ Kick-off ] [0]"},
                {"{\"match_id\":2003,\"type\":\"match_end\",\"home_score\":2,\"away_score\":1}", "[2] [ Full time ] [1]"}};
        for (String[] push : pushes) {
            host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(host.app.getPackageName())
                    .putExtra("message", push[0]));
            host.waitFor(() -> popup.isShown());
            assertTrue(Host.texts(popup), Host.texts(popup).contains(push[1]));
            popup.findViewById(R.id.btn_close_notification).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(!popup.isShown());
        }
    }

    /** The home team's button opens its line-up on the field; on a phone its one X closes it. */
    @Test
    public void homeLineUp() throws Exception {
        Activity match = openMatch(1001, ConnectivityManager.TYPE_MOBILE);
        match.findViewById(R.id.btn_team_home).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View formation = match.findViewById(R.id.formation_layout);
        host.screenshot(match, "match-lineup");
        assertTrue(Host.texts(formation), Host.texts(formation).contains("[Substitutes]"));
        // the field shows the home side's eleven, as stored from the match
        assertEquals(11, App.getLineupDao().queryBuilder().where().eq("fixture_id", 1001).and().eq("team", "home")
                .and().eq("sub", false).countOf());
        List<View> xs = new ArrayList<>();
        for (View v : Host.views(match.getWindow().getDecorView()))
            if (v.isShown() && "Close".equals(v.getContentDescription())) xs.add(v);
        assertEquals(1, xs.size());
        xs.get(0).performClick();
        assertTrue(!formation.isShown());
        // a side with three at the back (352) has its strikers on the field as well
        Activity threeAtTheBack = open(1002);
        threeAtTheBack.findViewById(R.id.btn_team_home).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int onField = 0;
        for (View v : Host.views(threeAtTheBack.findViewById(R.id.formation_layout)))
            if (v.getId() == R.id.lineup_player_name && v.getParent().getParent() instanceof MatchFieldView) onField++;
        assertEquals(11, onField);
    }

    /** Match facts as a server sends them: names with an apostrophe, a form of no results yet. */
    @Test
    public void factsWithAnApostropheOrNoResults() throws Exception {
        host = new Host();
        App.getFixtureDao().create(App.gson.fromJson("{\"id\": 1}", Fixture.class));
        App.gson.fromJson("{\"id\": 1, \"round_name\": \"Queen's Cup\", \"referee\": \"M. O'Dean\"}", Fixture.class)
                .update(App.getFixtureDao(), Fixture.TYPE_DETAILED);
        assertEquals("M. O'Dean", App.getFixtureDao().queryForId(1).getReferee());
        assertEquals(MatchFactsHelper.formatForm(host.app, ""), MatchFactsHelper.formatForm(host.app, "- - -"));
    }

    /** The player's back arrow on a match opened from its link leaves to the main screen. */
    @Test
    public void backArrowLeavesToMainScreen() throws Exception {
        Activity match = openMatch(1005, ConnectivityManager.TYPE_WIFI);
        match.findViewById(R.id.live).findViewById(R.id.bBack).performClick();
        assertEquals(MainActivity.class.getName(), host.nextStartedActivity().getComponent().getClassName());
    }

    /** Mobile data waits for the user's go; without a network the player offers to retry. */
    @Test
    public void mobileDataAndNoNetwork() throws Exception {
        Activity match = openMatch(1005, ConnectivityManager.TYPE_MOBILE);
        BaseVideoPlayer live = match.findViewById(R.id.live);
        assertTrue(Host.texts(live), Host.texts(live).contains("[You are on Standin Mobile]"));
        assertEquals(null, live.getStatus());
        Host.press(live, "Watch anyway");
        host.waitFor(() -> live.getStatus() == BaseVideoPlayer.STATUS.PREPARED);

        host.network(-1);
        Activity offline = open(1005);
        BaseVideoPlayer player = offline.findViewById(R.id.live);
        assertTrue(Host.texts(player), Host.texts(player).contains("[No Wi-Fi]"));
        assertEquals(null, player.getStatus());
        // back on Wi-Fi, the user retries
        host.network(ConnectivityManager.TYPE_WIFI);
        Host.press(player, "OK");
        host.waitFor(() -> player.getStatus() == BaseVideoPlayer.STATUS.PREPARED);
    }

    /** A live match opened where the location is refused: its media fails and the player shows the geofencing message. */
    @Test
    public void refusedLocationShowsGeofencingMessage() throws Exception {
        logIn(ConnectivityManager.TYPE_WIFI);
        host.server.setGeoBlocked(true);
        Activity match = open(1005);
        BaseVideoPlayer live = match.findViewById(R.id.live);
        host.waitFor(() -> live.getStatus() == BaseVideoPlayer.STATUS.PREPARED);
        // the phone's media stack reports the media that the server refuses
        shadowOf(live.getMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        View error = match.findViewById(R.id.tvError);
        host.waitFor(() -> error.isShown());
        assertTrue(shown(match), shown(match).contains("[This video cannot be played. This content is not available in your country.]"));
    }
}
