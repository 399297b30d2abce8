/*
 * Stores one standings table (a title and a finished flag) in the "standings" table. Its rows come
 * from the standing_positions array, which Gson fills but which is not a table column. The nested
 * Callback handles a list of standings for one competition. In one batch it deletes that
 * competition's old standings and positions. Then it saves each standing, each of its positions,
 * and each position's club. Every standing and position gets the competition id as league_id. Each
 * position also gets the id of its own standing as subleague_id.
 */
package com.elleno.model;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elleno.util.Debug;

import java.util.List;
import java.util.concurrent.Callable;

import retrofit.RetrofitError;
import retrofit.client.Response;

@DatabaseTable(tableName = "standings")
public class LeagueStanding extends Model {

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    public String title;

    @DatabaseField
    private boolean finished;

    @DatabaseField
    private int league_id;

    /**
     * Not a database column: positions are saved to the standing_position table and linked back
     * through subleague_id.
     */
    public LeagueStandingPosition[] standing_positions;

    public abstract static class Callback implements retrofit.Callback<List<LeagueStanding>> {

        RuntimeExceptionDao<LeagueStanding, Integer> dao;
        RuntimeExceptionDao<LeagueStandingPosition, Integer> positionsDao;
        RuntimeExceptionDao<Team, Integer> teamDao;
        /**
         * Written into every saved standing and position as league_id, and used to choose which
         * old rows to delete.
         */
        int competitionId;

        public Callback(RuntimeExceptionDao<LeagueStanding, Integer> standingDao,
                        RuntimeExceptionDao<LeagueStandingPosition, Integer> positionsDao,
                        RuntimeExceptionDao<Team, Integer> teamDao,
                        int competitionId) {
            this.dao = standingDao;
            this.positionsDao = positionsDao;
            this.teamDao = teamDao;
            this.competitionId = competitionId;
        }

        @Override
        public void success(final List<LeagueStanding> standings, Response response) {
            try {
                dao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        Debug.print("Delete previous standings if exists");
                        // Standings and positions are deleted before anything new is inserted, so
                        // a repeated response replaces the earlier data instead of adding to it.
                        dao.delete(dao.queryForEq("league_id", competitionId));
                        positionsDao.delete(positionsDao.queryForEq("league_id", competitionId));

                        Debug.print("Doing create standings");
                        for (LeagueStanding league : standings) {
                            league.league_id = competitionId;
                            // For a standing whose generated id is 0, createOrUpdate inserts it
                            // and sets its new id. getId below then returns that id.
                            dao.createOrUpdate(league);
                            // A standing without standing_positions throws here; the exception
                            // ends the batch and is printed below.
                            for (LeagueStandingPosition standing_position : league.standing_positions) {
                                standing_position.setLeague_id(competitionId);
                                standing_position.setSubleague_id(league.getId());
                                positionsDao.createOrUpdate(standing_position);
                                teamDao.createOrUpdate(standing_position.getClub());
                            }
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failure(RetrofitError error) {

        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getLeague_id() {
        return league_id;
    }

    public void setLeague_id(int league_id) {
        this.league_id = league_id;
    }

    public LeagueStandingPosition[] getStanding_positions() {
        return standing_positions;
    }

    public void setStanding_positions(LeagueStandingPosition[] standing_positions) {
        this.standing_positions = standing_positions;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

}
