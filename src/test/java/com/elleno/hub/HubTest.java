package com.elleno.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elleno.App;
import com.elleno.Host;
import com.elleno.R;
import com.elleno.model.Fixture;
import com.elleno.model.LeagueExtra;
import com.elleno.widget.NGSNViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HubTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** League ids in the stored hub order. */
    static List<Integer> order() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (LeagueExtra e : App.getLeagueExtraDao().queryBuilder().orderBy("value", true).where().eq("key", "HubOrber").query())
            ids.add(e.league.id);
        return ids;
    }

    /** J13 + J21: the first start fills the hub with the default competitions and shows the server's matches. */
    @Test
    public void firstStartShowsTheHubWithTheDefaultCompetitions() throws Exception {
        Activity main = host.mainScreen("active@standin.test", "active123");
        host.waitFor(() -> order().size() == 2 && App.getFixtureDao().countOf() > 0);
        assertEquals(Arrays.asList(1, 2), order());
        NGSNViewPager pager = (NGSNViewPager) main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Northern League", pager.getAdapter().getPageTitle(1));
        // each stored fixture reads back with its two clubs, as the hub shows them
        for (Fixture f : App.getFixtureDao().queryForAll()) {
            assertTrue(f.getClub_home().getName() != null && f.getClub_away().getName() != null);
        }
        host.waitFor(() -> Host.texts(main.getWindow().getDecorView()).contains("Standin Sports 1"));
        assertTrue(Host.texts(main.getWindow().getDecorView()).contains("Now on"));
    }
}
