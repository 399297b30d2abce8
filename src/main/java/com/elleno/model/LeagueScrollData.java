/*
 * Stores two round numbers, upcomingRound and resultRound, for each league, keyed by league_id.
 */
package com.elleno.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class LeagueScrollData {
    /**
     * As the primary key, league_id allows one row per league. A second row with the same id
     * replaces the first under createOrUpdate and is rejected by create.
     */
    @DatabaseField(id = true)
    private long league_id;

    @DatabaseField
    private int upcomingRound;

    @DatabaseField
    private int resultRound;

    public long getLeague_id() {
        return league_id;
    }

    public void setLeague_id(long league_id) {
        this.league_id = league_id;
    }

    public int getUpcomingRound() {
        return upcomingRound;
    }

    public void setUpcomingRound(int upcomingRound) {
        this.upcomingRound = upcomingRound;
    }

    public int getResultRound() {
        return resultRound;
    }

    public void setResultRound(int resultRound) {
        this.resultRound = resultRound;
    }
}
