/*
 * Supplies one StandingsFragment page per competition, built from the league ID of the entry at
 * that page index. getPositionForCompetitionId scans the list in order for a league ID.
 */
package com.elleno.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elleno.fragment.StandingsFragment;
import com.elleno.model.LeagueExtra;

import java.util.List;

public class StandingPagerAdapter extends FragmentPagerAdapter {
    private List<LeagueExtra> competitions;

    public StandingPagerAdapter(final FragmentManager fragmentManager, final List<LeagueExtra> competitions) {
        super(fragmentManager);
        this.competitions = competitions;
    }

    @Override
    public Fragment getItem(final int position) {
        return StandingsFragment.getInstance(competitions.get(position).league.id);
    }

    @Override
    public int getCount() {
        return competitions.size();
    }

    public int getPositionForCompetitionId(final int competitionId) {

        // Returns the first matching index, and falls back to page 0 when no entry matches, so an
        // unknown ID opens the first page.
        for (int i = 0; i < getCount(); i++) {
            if (competitions.get(i).league.id == competitionId)
                return i;
        }
        return 0;
    }
}
