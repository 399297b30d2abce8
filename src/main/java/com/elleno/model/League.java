/*
 * Maps a league to an ORMLite table and to the league JSON returned by the server. The promotion
 * arrives as an object (promotionObj), is kept in the "promotion" column as a JSON string
 * (promotionStr), and is parsed back by getPromotion. The nested Callback handles a single
 * league's detail response. It writes the promotion string, updates the league row, then runs a
 * batch on the league DAO. The batch sets is_in_league to false for this league's fixtures, stores
 * the relevant matches, and replaces the league's standing and standing positions.
 */
package com.elleno.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.elleno.App;
import com.elleno.util.Debug;

import java.util.concurrent.Callable;

import retrofit.client.Response;

@DatabaseTable
public class League extends Model {

    @DatabaseField(id = true)
    public int id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String banner;

    @SerializedName("playlist_top_goals_thumbnail")
    @DatabaseField
    private String playlistGoalsThumbnail;

    @SerializedName("playlist_top_recaps_thumbnail")
    @DatabaseField
    private String playlistRecapsThumbnail;

    @DatabaseField
    public String logo;

    /**
     * Filled by ORMLite from LeagueExtra rows whose foreign league column points at this league.
     */
    @ForeignCollectionField
    public ForeignCollection<LeagueExtra> leagueExtras;

    /**
     * Not a database field, so the value is held only in memory.
     */
    public int pos;

    @DatabaseField
    private int current_round;

    @DatabaseField
    private int max_rounds;

    @DatabaseField
    private String country_name;

    @DatabaseField
    private int sort_order;

    /**
     * Read from the JSON key "promotion" but never stored directly; the Callback serialises it
     * into promotionStr.
     */
    @SerializedName("promotion")
    private Promotion promotionObj;

    /**
     * Shares the name "promotion" with the JSON key above but is the table column holding the
     * serialised Promotion.
     */
    @DatabaseField(columnName = "promotion")
    private String promotionStr;

    private Fixture[] relevant_matches;
    private LeagueStanding standing;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return getPicassoSafeString(logo);
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public ForeignCollection<LeagueExtra> getLeagueExtras() {
        return leagueExtras;
    }

    public void setLeagueExtras(ForeignCollection<LeagueExtra> leagueExtras) {
        this.leagueExtras = leagueExtras;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getCurrent_round() {
        return current_round;
    }

    public void setCurrent_round(int current_round) {
        this.current_round = current_round;
    }

    public int getMax_rounds() {
        return max_rounds;
    }

    public void setMax_rounds(int max_rounds) {
        this.max_rounds = max_rounds;
    }

    public Fixture[] getRelevant_matches() {
        return relevant_matches;
    }

    public void setRelevant_matches(Fixture[] relevant_matches) {
        this.relevant_matches = relevant_matches;
    }

    public LeagueStanding getStanding() {
        return standing;
    }

    public void setStanding(LeagueStanding standing) {
        this.standing = standing;
    }

    public String getBanner() {
        return getPicassoSafeString(banner);
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getSort_order() {
        return sort_order;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }

    /**
     * Parses the stored string on every call, so each call returns a new object and changes to it
     * are not saved. A null or empty string, or JSON that fails to parse, gives null.
     */
    public Promotion getPromotion() {
        Promotion promotion = null;
        if (promotionStr != null && !promotionStr.equals("")) {
            try {
                promotion = App.gson.fromJson(promotionStr, Promotion.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return promotion;
    }

    public String getPlaylistGoalsThumbnail() {
        return playlistGoalsThumbnail;
    }

    public void setPlaylistGoalsThumbnail(String playlistGoalsThumbnail) {
        this.playlistGoalsThumbnail = playlistGoalsThumbnail;
    }

    public String getPlaylistRecapsThumbnail() {
        return playlistRecapsThumbnail;
    }

    public void setPlaylistRecapsThumbnail(String playlistRecapsThumbnail) {
        this.playlistRecapsThumbnail = playlistRecapsThumbnail;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public abstract static class Callback implements retrofit.Callback<League> {

        private App app;

        /**
         * The application context must be the App class, otherwise this cast throws
         * ClassCastException.
         */
        public Callback(Context context) {
            app = (App) context.getApplicationContext();
        }

        @Override
        public void success(final League league, Response response) {
            try {
                // Gson turns a null promotionObj into the text "null", which getPromotion parses
                // back to null.
                league.promotionStr = App.gson.toJson(league.promotionObj, Promotion.class);
                // update only changes an existing row with this id; a league not yet in the table
                // is not inserted here. The call runs before the batch, outside it.
                App.getLeaguesDao().update(league);
                App.getLeaguesDao().callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        UpdateBuilder<Fixture, Integer> updateBuilder = app.getFixtureDao().updateBuilder();
                        // Only this league's fixtures that have is_in_league set are matched.
                        // Setting it to false first leaves the flag on only the fixtures that the
                        // loop marks again through setCompetitionMatch(true).
                        updateBuilder.where()
                                .eq("external_league_id", league.getId())
                                .and()
                                .eq("is_in_league", true);
                        updateBuilder.updateColumnValue("is_in_league", false);
                        updateBuilder.update();
                        
                        // A response without relevant_matches throws inside the batch, and the
                        // exception is printed by the catch below.
                        for (Fixture fixture : league.getRelevant_matches()) {
                            // Each fixture is tied to the league that was requested before it is
                            // saved.
                            fixture.setLeague_id(league.id);
                            fixture.updateStreamState();
                            fixture.setSort_order_league(fixture.getSort_order());
                            fixture.setCompetitionMatch(true);
                            // An existing fixture goes through Fixture.update with TYPE_LEAGUE;
                            // otherwise createOrUpdate inserts it.
                            if (app.getFixtureDao().idExists(fixture.getId()))
                                fixture.update(app.getFixtureDao(), Fixture.TYPE_LEAGUE);
                            else
                                app.getFixtureDao().createOrUpdate(fixture);
                            app.getTeamDao().createOrUpdate(fixture.getClub_home());
                            app.getTeamDao().createOrUpdate(fixture.getClub_away());
                            fixture.setLivestream();
                        }

                        Debug.print("Delete previous standings if exists");
                        // The old standing and position rows for this league are deleted first, so
                        // rows from an earlier response do not stay beside the new ones.
                        app.getLeagueStandingsDao().delete(
                                app.getLeagueStandingsDao().queryForEq(
                                        "league_id", league.getId()));
                        app.getLeagueStandingsPositionDao().delete(
                                app.getLeagueStandingsPositionDao().queryForEq(
                                        "league_id", league.getId()));

                        Debug.print("Doing create standings");
                        league.getStanding().setLeague_id(league.getId());
                        // createOrUpdate gives a standing with a generated id of 0 its new id, and
                        // the loop needs that id for subleague_id. So this call must come before
                        // the loop.
                        app.getLeagueStandingsDao().createOrUpdate(league.getStanding());
                        for (LeagueStandingPosition standing_position : league.getStanding().getStanding_positions()) {
                            standing_position.setLeague_id(league.getId());
                            standing_position.setSubleague_id(league.getStanding().getId());
                            app.getLeagueStandingsPositionDao().createOrUpdate(standing_position);
                            // Each club is saved to the team table as well, so a stored position
                            // can load its club again.
                            app.getTeamDao().createOrUpdate(standing_position.getClub());
                        }

                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
