package com.elleno.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elleno.App;
import com.elleno.Host;
import com.elleno.R;
import com.elleno.model.VersionInfo;
import com.elleno.model.epg.Channel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every screen of the app opens, with its layout bound, from the intent that the app builds for it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Host host;
    /** The screen that the app starts the next one from. */
    private Activity from;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Starts the screen that the app asked for and checks that a view of its layout is bound. */
    private Activity open(int viewId) throws Exception {
        Activity screen = host.follow();
        assertNotNull(screen.findViewById(viewId));
        return screen;
    }

    @Test
    public void detailOfEachTypeAfterLogin() throws Exception {
        Activity main = host.mainScreen("active@standin.test", "active123");
        for (int type = DetailActivity.TYPE_TOS; type <= DetailActivity.TYPE_CLUB_RESULTS; type++) {
            // a competition (Northern League) for the competition types, a club (Ashford Town) for the club types
            DetailActivity.start(main, type, type < DetailActivity.TYPE_CLUB ? 1 : 101);
            open(R.id.frame_content);
        }
    }

    @Test
    public void playlist() throws Exception {
        PlaylistActivity.start(from, 0, PlaylistActivity.PlaylistType.HubGoals);
        open(R.id.video_player);
    }

    @Test
    public void watchcenter() throws Exception {
        WatchcenterActivity.start(from, false);
        open(R.id.recycler);
    }

    @Test
    public void search() throws Exception {
        SearchActivity.start(from, null);
        open(R.id.search_results);
    }

    @Test
    public void update() throws Exception {
        UpdateActivity.start(from, App.gson.fromJson("{\"current_version\":42,\"min_version\":30,\"type\":\"optional\","
                + "\"location_type\":\"store\",\"store_location\":\"market://details?id=com.elleno\"}", VersionInfo.class), false);
        open(R.id.bDownload);
    }

    @Test
    public void stream() throws Exception {
        StreamActivity.start(from, App.gson.fromJson("{\"id\":1,\"name\":\"Standin Sports 1\",\"stream\":{\"id\":5101}}", Channel.class));
        open(R.id.player);
    }

    @Test
    public void launcherLoginMainAndMatch() throws Exception {
        Activity main = host.mainScreen("active@standin.test", "active123");
        assertTrue(main instanceof MainActivity);
        MatchDetailActivity.start(main, 1005);
        open(R.id.video_frame);
    }
}
