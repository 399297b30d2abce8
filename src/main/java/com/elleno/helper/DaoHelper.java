/*
 * Small ORMLite helpers. The name and logo lookups refresh a League or Team by id. The query
 * helpers build PreparedQuery objects for standings and for FixtureExtra key/value rows, which
 * callers then run themselves, and the rest update or delete rows directly. Every SQLException is
 * printed and swallowed: prepare methods then return null and write methods return without
 * signalling anything.
 */
package com.elleno.helper;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.elleno.App;
import com.elleno.model.Fixture;
import com.elleno.model.FixtureExtra;
import com.elleno.model.Highlight;
import com.elleno.model.League;
import com.elleno.model.LeagueStanding;
import com.elleno.model.LeagueStandingPosition;
import com.elleno.model.Lineup;
import com.elleno.model.Team;

import java.sql.SQLException;

public class DaoHelper {
    /**
     * When no League is passed, a stub holding only the id is built so refresh can load the row by
     * id. A missing name comes back as an empty string, never null.
     */
    public static String getLeagueName(RuntimeExceptionDao<League, Integer> dao, League league, int id) {
        if (league == null) {
            league = new League();
            league.setId(id);
        }

        dao.refresh(league);
        return league.getName() != null ? league.getName() : "";
    }

    /**
     * Same lookup for teams, but always through App's team DAO rather than a passed-in one.
     */
    public static String getClubName(Team team, int id) {
        if (team == null) {
            team = new Team();
            team.setId(id);
        }

        App.getTeamDao().refresh(team);
        return team.getName() != null ? team.getName() : "";
    }

    /**
     * Same stub-and-refresh lookup as getLeagueName, but the logo is returned as stored, so it can
     * be null.
     */
    public static String getLeagueLogo(RuntimeExceptionDao<League, Integer> dao, League league, int id) {
        if (league == null) {
            league = new League();
            league.setId(id);
        }
        dao.refresh(league);
        return league.getLogo();
    }

    /**
     * Positions for one subleague, ascending by position and capped at limit rows; returns null if
     * preparing fails.
     */
    public static PreparedQuery<LeagueStandingPosition> prepareStandingPositionQuery(RuntimeExceptionDao<LeagueStandingPosition, Integer> dao, long subcompetitionId, Long limit) {
        PreparedQuery<LeagueStandingPosition> query = null;
        try {
            query = dao.queryBuilder()
                    .limit(limit)
                    .orderBy("position", true)
                    .where()
                    .eq("subleague_id", subcompetitionId)
                    .prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return query;
    }

    /**
     * Standings for one league, ordered ascending by the finished column and capped at limit rows.
     */
    public static PreparedQuery<LeagueStanding> prepareStandingQuery(RuntimeExceptionDao<LeagueStanding, Integer> dao, long competitionId, Long limit) {
        PreparedQuery<LeagueStanding> query = null;
        try {
            query = dao.queryBuilder()
                    .limit(limit)
                    .orderBy("finished", true)
                    .where()
                    .eq("league_id", competitionId)
                    .prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return query;
    }

    /**
     * FixtureExtra holds per-fixture key/value rows. This selects the rows keyed "Notification"
     * for one match, and prepareWatchlistQuery below does the same for "WatchList".
     */
    public static PreparedQuery<FixtureExtra> prepareMatchNotificationQuery(RuntimeExceptionDao<FixtureExtra, Integer> dao, long matchId) {
        PreparedQuery<FixtureExtra> query = null;
        try {
            query = dao.queryBuilder()
                    .where()
                    .eq("fixture_id", matchId)
                    .and()
                    .eq("key", "Notification")
                    .prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return query;
    }

    public static PreparedQuery<FixtureExtra> prepareWatchlistQuery(RuntimeExceptionDao<FixtureExtra, Integer> dao, long matchId) {
        PreparedQuery<FixtureExtra> query = null;
        try {
            query = dao.queryBuilder()
                    .where()
                    .eq("fixture_id", matchId)
                    .and()
                    .eq("key", "WatchList")
                    .prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return query;
    }

    /**
     * Watchlist rows across all fixtures, ordered ascending by value.
     */
    public static PreparedQuery<FixtureExtra> prepareWatchlistQueryForAll(RuntimeExceptionDao<FixtureExtra, Integer> dao) {
        PreparedQuery<FixtureExtra> query = null;
        try {
            query = dao.queryBuilder()
                    .orderBy("value", true)
                    .where()
                    .eq("key", "WatchList")
                    .prepare();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return query;
    }

    /**
     * state is a column name, not a value. Only rows holding the opposite value are matched: with
     * value true, every row that holds false becomes true, and rows already true or null are left
     * alone.
     */
    public static void updateFixtureState(RuntimeExceptionDao<Fixture, Integer> dao, String state, boolean value) {
        UpdateBuilder<Fixture, Integer> ub = dao.updateBuilder();
        try {
            ub.where().eq(state, !value);
            ub.updateColumnValue(state, value);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes all lineup rows whose fixture_id foreign column refers to this fixture.
     * deleteHighlightsForFixture below does the same for highlights.
     */
    public static void deleteLineupForFixture(Fixture fixture, RuntimeExceptionDao<Lineup, Integer> dao) {
        try {
            DeleteBuilder<Lineup, Integer> db = dao.deleteBuilder();
            db.where().eq("fixture_id", fixture);
            dao.delete(db.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void deleteHighlightsForFixture(Fixture fixture, RuntimeExceptionDao<Highlight, Integer> dao) {
        try {
            DeleteBuilder<Highlight, Integer> db = dao.deleteBuilder();
            db.where().eq("fixture_id", fixture);
            dao.delete(db.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
