package com.elleno.hub;

import static org.junit.Assert.assertEquals;

import com.elleno.App;
import com.elleno.helper.LeagueHelper;
import com.elleno.model.League;
import com.elleno.model.LeagueExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The hub order kept by LeagueHelper: adding, moving and removing competitions, with more than ten of them. */
@RunWith(RobolectricTestRunner.class)
public class LeagueHelperTest {

    private static List<Integer> order() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (LeagueExtra e : App.getLeagueExtraDao().queryBuilder().orderBy("value", true).where().eq("key", "HubOrber").query())
            ids.add(e.league.id);
        return ids;
    }

    private static League league(int id) {
        return App.getLeaguesDao().queryForId(id);
    }

    @Test
    public void addMoveAndRemoveKeepTheOrderPastTenCompetitions() throws Exception {
        App.getLeagueExtraDao().deleteBuilder().delete();
        for (int id = 1; id <= 12; id++) {
            League l = new League();
            l.id = id;
            l.name = "League " + id;
            App.getLeaguesDao().createOrUpdate(l);
        }
        for (int id = 1; id <= 11; id++) LeagueHelper.addCompetitionToHub(league(id), id - 1, true);
        // inserting at 1 shifts the ones from 1 on, positions 9 and 10 compare as numbers
        LeagueHelper.addCompetitionToHub(league(12), 1, true);
        assertEquals(Arrays.asList(1, 12, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), order());

        // the last one (position 11) to the front and back to the end
        LeagueHelper.relocateCompetitionInHub(league(11), 0);
        assertEquals(Arrays.asList(11, 1, 12, 2, 3, 4, 5, 6, 7, 8, 9, 10), order());
        LeagueHelper.relocateCompetitionInHub(league(1), 10);
        assertEquals(Arrays.asList(11, 12, 2, 3, 4, 5, 6, 7, 8, 9, 1, 10), order());

        LeagueHelper.removeCompetitionFromHub(league(12));
        assertEquals(Arrays.asList(11, 2, 3, 4, 5, 6, 7, 8, 9, 1, 10), order());
        // positions close up: the last one sits at 10, so one added at 10 comes before it
        LeagueHelper.addCompetitionToHub(league(12), 10, true);
        assertEquals(Arrays.asList(11, 2, 3, 4, 5, 6, 7, 8, 9, 1, 12, 10), order());
    }
}
