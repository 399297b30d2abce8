/*
 * Persists one football match as an ORMLite table row: the two teams, state string, score, timing,
 * a linked livestream and a set of boolean flags that record which screens or lists the match
 * belongs to. update() writes a subset of columns for this fixture's id, and its type argument
 * (one of the TYPE_* constants) chooses which flag and sort-order column are written, so saving a
 * fixture for one list leaves the other lists' flags untouched. Lineups, highlights, videos and
 * sort_order have no column annotation and live only in memory. The state string is parsed by
 * getMatchState, which in turn drives getSearchSortOrder. isStreamOnAir is computed from the
 * livestream, while the stored stream_on_air column only changes when updateStreamState or
 * setStreamOnAir copies a value into the field before update runs.
 */
package com.elleno.model;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.elleno.App;
import com.elleno.BuildConfig;
import com.elleno.C;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

@DatabaseTable
public class Fixture extends Model {

    /**
     * Column names matching the columnName values of the flag and sort-order fields below, so
     * queries can name these columns without repeating the literals.
     */
    public static final String FIELD_ORDER_HOME = "sort_order_home";
    public static final String FIELD_ORDER_LEAGUE = "sort_order_league";
    public static final String FIELD_LIST = "is_in_list";
    public static final String FIELD_LIST_CLUB = "is_in_list_club";
    public static final String FIELD_WATCHCENTER = "is_in_watchcenter";
    public static final String FIELD_PROMOTION_HOME = "is_promotion_home";
    public static final String FIELD_PROMOTION_LEAGUE = "is_promotion_league";
    public static final String FIELD_LEAGUE = "is_in_league";
    public static final String FIELD_HOME = "is_in_home";
    public static final String FIELD_NOTIFICATION_OVERVIEW = "is_in_notification_overview";
    public static final String FIELD_CLUB = "is_in_club";

    /*
	 * Types of fixture
	 */

    public static final int TYPE_HOME = 0;
    /**
     * Each TYPE_* value passed to update selects at most one membership flag column (and for home
     * and league, a sort-order column) to write alongside the shared columns.
     */
    public static final int TYPE_LEAGUE = 1;
    public static final int TYPE_PROMOTION_HOME = 2;
    public static final int TYPE_PROMOTION_LEAGUE = 3;
    public static final int TYPE_LIST = 4;
    public static final int TYPE_WATCHCENTER = 5;
    /**
     * Besides its own flag, this type makes update skip the live_stream_id column, so a stored
     * stream link survives saves from the notification overview.
     */
    public static final int TYPE_NOTIFICATION_OVERVIEW = 6;
    /**
     * Selects no membership flag in update; instead it is the only type that writes referee,
     * venue, form and formation columns.
     */
    public static final int TYPE_DETAILED = 7;
    public static final int TYPE_CLUB = 8;
    public static final int TYPE_LIST_CLUB = 9;

    /**
     * Primary key supplied by the caller, not generated; update locates the row by this value.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private int detail_id;
    @DatabaseField
    private int alternative_id;
    @DatabaseField
    private int alternative_detail_id;
    /**
     * With foreignAutoRefresh the team is loaded from its own table whenever the fixture is read,
     * and foreignAutoCreate lets ORMLite insert the team row when the fixture is created.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private Team club_home;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private Team club_away;

    @DatabaseField
    private int round;
    /**
     * Raw state text; getMatchState maps it case-insensitively to MatchState.
     */
    @DatabaseField
    private String state;
    @DatabaseField
    private int minute;
    @DatabaseField
    private String formatted_minute;
    @DatabaseField
    private int score_home;
    @DatabaseField
    private int score_away;
    /**
     * Stored in the external_league_id column.
     */
    @DatabaseField(columnName = "external_league_id")
    private int league_id;
    @DatabaseField
    private Date starting_time;
    @DatabaseField(columnName = "sort_order_home")
    private int sort_order_home;
    @DatabaseField(columnName = "sort_order_league")
    private int sort_order_league;
    /**
     * No auto-refresh here, so a fixture read from the database carries a Promotion with only its
     * id filled in.
     */
    @DatabaseField(foreign = true)
    private Promotion promotion;
    /**
     * Stored as is_in_league; update writes it only for TYPE_LEAGUE.
     */
    @DatabaseField(columnName = "is_in_league")
    private boolean isCompetitionMatch;
    @DatabaseField(columnName = "is_in_home")
    private boolean isHomeMatch;
    @DatabaseField
    private String thumbnail;
    @DatabaseField(columnName = "is_in_notification_overview")
    private boolean isInNotificationoverview;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private Livestream live_stream;
    /**
     * Persisted snapshot of the stream state; isStreamOnAir ignores it and recomputes from
     * live_stream, so the two can differ until updateStreamState is called.
     */
    @DatabaseField(columnName = "stream_on_air")
    private boolean streamOnAir;
    /**
     * Not a database column, unlike sort_order_home and sort_order_league, so it is lost when the
     * fixture is reloaded.
     */
    private int sort_order;

    @DatabaseField(columnName = "is_in_list")
    private boolean isInList;
    @DatabaseField(columnName = "is_in_watchcenter")
    private boolean isInWatchcenter;
    @DatabaseField(columnName = "is_promotion_league")
    private boolean isPromotionLeague;
    @DatabaseField(columnName = "is_promotion_home")
    private boolean isPromotionHome;

    /**
     * These arrays have no column annotation and are not stored in this table; they exist only on
     * the in-memory object.
     */
    private Lineup[] lineup_home;
    private Lineup[] lineup_away;
    public Highlight[] highlights;
    public MatchVideo[] videos;

    @DatabaseField
    private int game_week;
    @DatabaseField
    private String round_name;

    @DatabaseField
    private String referee;
    @DatabaseField
    private String venue;

    @DatabaseField
    private String formation_home;
    @DatabaseField
    private String form_home;
    @DatabaseField
    private String formation_away;
    @DatabaseField
    private String form_away;

    @DatabaseField(columnName = "is_in_club")
    private boolean isInClub;
    @DatabaseField(columnName = "is_in_list_club")
    private boolean isInClubList;

    @DatabaseField
    private boolean match_of_the_week;

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getFormation_home() {
        return formation_home;
    }

    public void setFormation_home(String formation_home) {
        this.formation_home = formation_home;
    }

    public String getForm_home() {
        return form_home;
    }

    public void setForm_home(String form_home) {
        this.form_home = form_home;
    }

    public String getFormation_away() {
        return formation_away;
    }

    public void setFormation_away(String formation_away) {
        this.formation_away = formation_away;
    }

    public String getForm_away() {
        return form_away;
    }

    public void setForm_away(String form_away) {
        this.form_away = form_away;
    }

    public MatchVideo[] getVideos() {
        return videos;
    }

    /**
     * Sorts the videos array in place and returns that same array, or null when no videos are set.
     * Order is ascending getVideoTypeOrder, then newer publication date first when both dates
     * exist, then higher id first. Example: two videos with equal type order and dates at 100 and
     * 200 ms give Long.compare(200, 100) = 1 for lhs=100, so the 200 ms video comes first; if
     * either date is null the comparison falls straight to the ids.
     */
    public MatchVideo[] getSortedVideos() {
        if (videos != null) {
            Arrays.sort(videos, new Comparator<MatchVideo>() {
                @Override
                public int compare(MatchVideo lhs, MatchVideo rhs) {

                    int c = lhs.getVideoTypeOrder() - rhs.getVideoTypeOrder();

                    if (c == 0 && rhs.getPublication_date() != null && lhs.getPublication_date() != null)
                        c = Long.compare(rhs.getPublication_date().getTime(), lhs.getPublication_date().getTime());

                    if (c == 0)
                        c = (int) (rhs.getId() - lhs.getId());

                    return c;
                }
            });
            return videos;
        } else
            return null;
    }

    public void setVideos(MatchVideo[] videos) {
        this.videos = videos;
    }

    public Highlight[] getHighlights() {
        return highlights;
    }

    public void setHighlights(Highlight[] highlights) {
        this.highlights = highlights;
    }

    public Lineup[] getLineup_away() {
        return lineup_away;
    }

    public void setLineup_away(Lineup[] lineup_away) {
        this.lineup_away = lineup_away;
    }

    public Lineup[] getLineup_home() {
        return lineup_home;
    }

    public void setLineup_home(Lineup[] lineup_home) {
        this.lineup_home = lineup_home;
    }

    public void setLive_stream(Livestream live_stream) {
        this.live_stream = live_stream;
    }

    public Livestream getLive_stream() {
        return live_stream;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(int detail_id) {
        this.detail_id = detail_id;
    }

    public int getAlternative_id() {
        return alternative_id;
    }

    public void setAlternative_id(int alternative_id) {
        this.alternative_id = alternative_id;
    }

    public int getAlternative_detail_id() {
        return alternative_detail_id;
    }

    public void setAlternative_detail_id(int alternative_detail_id) {
        this.alternative_detail_id = alternative_detail_id;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public Team getClub_home() {
        return club_home;
    }

    public void setClub_home(Team club_home) {
        this.club_home = club_home;
    }

    public Team getClub_away() {
        return club_away;
    }

    public void setClub_away(Team club_away) {
        this.club_away = club_away;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getFormatted_minute() {
        return formatted_minute;
    }

    public void setFormatted_minute(String formatted_minute) {
        this.formatted_minute = formatted_minute;
    }

    /**
     * Clamps any negative stored score to -1, e.g. -5 becomes -1 and 2 stays 2, so -1 is the
     * lowest value callers see.
     */
    public int getScore_home() {
        return Math.max(score_home, -1);
    }

    public void setScore_home(int score_home) {
        this.score_home = score_home;
    }

    public int getScore_away() {
        return Math.max(score_away, -1);
    }

    public void setScore_away(int score_away) {
        this.score_away = score_away;
    }

    public Date getStarting_time() {
        return starting_time;
    }

    public void setStarting_time(Date starting_time) {
        this.starting_time = starting_time;
    }

    public int getLeague_id() {
        return league_id;
    }

    public void setLeague_id(int league_id) {
        this.league_id = league_id;
    }

    /**
     * Matches the state case-insensitively: live, upcoming and result map to their own values;
     * cancelled, postponed and discontinued all map to other; any other text maps to undefined.
     * The state must be non-null because the method is called on it.
     */
    public MatchState getMatchState() {
        return (getState().equalsIgnoreCase("live")
                ? MatchState.live : (getState().equalsIgnoreCase("upcoming")
                ? MatchState.upcoming : (getState().equalsIgnoreCase("result")
                ? MatchState.result : ((getState().equalsIgnoreCase("cancelled") || getState().equalsIgnoreCase("postponed")
                || getState().equalsIgnoreCase("discontinued")
                ? MatchState.other : MatchState.undefined)))));
    }

    /**
     * Derived from the linked livestream on each call, false when no stream is linked.
     */
    public boolean isStreamOnAir() {
        return live_stream != null && live_stream.isOnAir();
    }

    /**
     * Sets only the persisted snapshot that update writes; isStreamOnAir does not read it.
     */
    public void setStreamOnAir(boolean onAir) {
        streamOnAir = onAir;
    }

    public int getSort_order() {
        return sort_order;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }

    public boolean isCompetitionMatch() {
        return isCompetitionMatch;
    }

    public void setCompetitionMatch(boolean isCompetitionMatch) {
        this.isCompetitionMatch = isCompetitionMatch;
    }

    public boolean isHomeMatch() {
        return isHomeMatch;
    }

    public void setHomeMatch(boolean isHubMatch) {
        this.isHomeMatch = isHubMatch;
    }

    /**
     * Returns the thumbnail passed through the inherited getPicassoSafeString, and update stores
     * this returned value rather than the raw field.
     */
    public String getThumbnail() {
        return getPicassoSafeString(thumbnail);
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isInList() {
        return isInList;
    }

    public void setInList(boolean isInList) {
        this.isInList = isInList;
    }

    /**
     * Copies the current livestream state into the stored field; call it before update so
     * stream_on_air reflects live_stream.
     */
    public void updateStreamState() {
        streamOnAir = isStreamOnAir();
    }

    public boolean isInWatchcenter() {
        return isInWatchcenter;
    }

    public void setInWatchcenter(boolean isInWatchcenter) {
        this.isInWatchcenter = isInWatchcenter;
    }

    /**
     * undefined is what getMatchState returns for state text it does not recognise.
     */
    public enum MatchState {undefined, live, result, upcoming, other}

    public boolean isPromotionLeague() {
        return isPromotionLeague;
    }

    public void setPromotionLeague(boolean isPromotionLeague) {
        this.isPromotionLeague = isPromotionLeague;
    }

    public boolean isPromotionHome() {
        return isPromotionHome;
    }

    public void setPromotionHome(boolean isPromotionHome) {
        this.isPromotionHome = isPromotionHome;
    }

    public boolean isInNotificationoverview() {
        return isInNotificationoverview;
    }

    public void setInNotificationoverview(boolean isInNotificationoverview) {
        this.isInNotificationoverview = isInNotificationoverview;
    }

    public int getSort_order_home() {
        return sort_order_home;
    }

    public void setSort_order_home(int sort_order_home) {
        this.sort_order_home = sort_order_home;
    }

    public int getSort_order_league() {
        return sort_order_league;
    }

    public void setSort_order_league(int sort_order_league) {
        this.sort_order_league = sort_order_league;
    }

    public String getRound_name() {
        return round_name;
    }

    public void setRound_name(String round_name) {
        this.round_name = round_name;
    }

    public int getGame_week() {
        return game_week;
    }

    public void setGame_week(int game_week) {
        this.game_week = game_week;
    }

    public String getReferee() {
        return referee;
    }

    public void setReferee(String referee) {
        this.referee = referee;
    }

    public boolean isInClub() {
        return isInClub;
    }

    public void setIsInClub(boolean isInClub) {
        this.isInClub = isInClub;
    }

    public boolean isMatch_of_the_week() {
        return match_of_the_week;
    }

    public void setMatch_of_the_week(boolean match_of_the_week) {
        this.match_of_the_week = match_of_the_week;
    }

    public boolean isInClubList() {
        return isInClubList;
    }

    public void setIsInClubList(boolean isInClubList) {
        this.isInClubList = isInClubList;
    }

    /**
     * Builds a single UPDATE for the row whose id equals this fixture's id. State, minute, scores,
     * match of the week, thumbnail, start time, stream flag, teams, round name and game week are
     * written for every type; the type then adds one flag, the home or league sort order, and for
     * TYPE_DETAILED the match details. A type that matches none of the branches, e.g. 99, writes
     * only the shared columns.
     */
    public void update(RuntimeExceptionDao<Fixture, Integer> dao, int type) {
        UpdateBuilder<Fixture, Integer> builder = dao.updateBuilder();
        try {
            // WHERE id=getId()
            builder.where().eq("id", getId());

            // fields written for every type
            builder.updateColumnValue("state", new SelectArg(getState()));
            // In any build whose BUILD_TYPE is not release, fixtures whose id is listed in
            // C.FAKE_MATCH.IDS also get state set to live; the int id is compared against each
            // Long after unboxing.
            if (!BuildConfig.BUILD_TYPE.equals("release")) {
                for (Long i : C.FAKE_MATCH.IDS) {
                    if (getId() == i) {
                        builder.updateColumnValue("state", "live");
                    }
                }
            }
            builder.updateColumnValue("minute", getMinute());
            builder.updateColumnValue("formatted_minute", new SelectArg(getFormatted_minute()));
            // Written through the getters, so any negative score is stored as -1.
            builder.updateColumnValue("score_home", getScore_home());
            builder.updateColumnValue("score_away", getScore_away());
            builder.updateColumnValue("match_of_the_week", isMatch_of_the_week());

            if (type == TYPE_HOME)
                builder.updateColumnValue("is_in_home", isHomeMatch());
            else if (type == TYPE_LEAGUE)
                builder.updateColumnValue("is_in_league", isCompetitionMatch());
            else if (type == TYPE_LIST)
                builder.updateColumnValue("is_in_list", isInList());
            else if (type == TYPE_LIST_CLUB)
                builder.updateColumnValue("is_in_list_club", isInClubList());
            else if (type == TYPE_WATCHCENTER)
                builder.updateColumnValue("is_in_watchcenter", isInWatchcenter());
            else if (type == TYPE_PROMOTION_HOME)
                builder.updateColumnValue("is_promotion_home", isPromotionHome());
            else if (type == TYPE_PROMOTION_LEAGUE)
                builder.updateColumnValue("is_promotion_league", isPromotionLeague());
            else if (type == TYPE_NOTIFICATION_OVERVIEW)
                builder.updateColumnValue("is_in_notification_overview", isInNotificationoverview());
            else if (type == TYPE_CLUB)
                builder.updateColumnValue("is_in_club", isInClub());

            // Only the home and league types carry a per-list sort order; the other list types
            // write no sort column.
            if (type == TYPE_HOME)
                builder.updateColumnValue("sort_order_home", getSort_order_home());
            if (type == TYPE_LEAGUE)
                builder.updateColumnValue("sort_order_league", getSort_order_league());

            builder.updateColumnValue("thumbnail", new SelectArg(getThumbnail()));
            builder.updateColumnValue("starting_time", getStarting_time());
            // Writes the field as it currently stands, not isStreamOnAir, so it reflects the last
            // updateStreamState or setStreamOnAir call.
            builder.updateColumnValue("stream_on_air", streamOnAir);

            if (type != TYPE_NOTIFICATION_OVERVIEW)
                builder.updateColumnValue("live_stream_id", getLive_stream());

            // The Team objects themselves are passed for the foreign id columns.
            builder.updateColumnValue("club_home_id", getClub_home());
            builder.updateColumnValue("club_away_id", getClub_away());
            builder.updateColumnValue("round_name", new SelectArg(getRound_name()));
            builder.updateColumnValue("game_week", getGame_week());

            /*
             *  fields written only for the detailed type
			 */
            if (type == TYPE_DETAILED) {
                builder.updateColumnValue("referee", new SelectArg(getReferee()));
                builder.updateColumnValue("venue", new SelectArg(getVenue()));
                builder.updateColumnValue("form_away", new SelectArg(getForm_away()));
                builder.updateColumnValue("form_home", new SelectArg(getForm_home()));
                builder.updateColumnValue("formation_away", new SelectArg(getFormation_away()));
                builder.updateColumnValue("formation_home", new SelectArg(getFormation_home()));
            }

            // Runs the statement; the count of changed rows is discarded, so a fixture with no
            // matching row is updated silently nowhere.
            builder.update();
        } catch (SQLException e) {
            // Failures are only printed; the caller gets no signal that the row was not written.
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, this persists the linked livestream through the shared App.livestreamDao
     * with createOrUpdate and does nothing when no stream is linked.
     */
    public void setLivestream() {
        if (getLive_stream() != null)
            App.livestreamDao.createOrUpdate(getLive_stream());
    }

    /**
     * Produces "Home - Away" from the two team names; both teams must be non-null.
     */
    public String getName() {
        return getClub_home().getName() + " - " + getClub_away().getName();
    }

    /**
     * Ranks live as 0, upcoming as 1, result as 2 and every other state as 3, so an ascending sort
     * puts live matches first.
     */
    public int getSearchSortOrder() {
        return getMatchState() == Fixture.MatchState.live ? 0
                : (getMatchState() == Fixture.MatchState.upcoming ? 1
                : (getMatchState() == Fixture.MatchState.result ? 2 : 3));
    }
}
