/*
 * Stores one match event such as a goal, card, substitution or shootout kick as a table row tied
 * to a Fixture. The type text is mapped to the TYPE enum by getFormattedType, the team text
 * decides the side in isHome, and the running score, a video id and a sort order are kept
 * alongside it. setFixture links the event to a fixture by id alone, without loading the fixture
 * row.
 */
package com.elleno.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Highlight extends StreamsModel {
    private static final String TAG = "Highlight";

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public int minute;
    @DatabaseField
    public String formatted_minute;
    @DatabaseField
    public String type;
    @DatabaseField
    public String player_name;
    @DatabaseField
    public int shirt_number;
    @DatabaseField
    public String team;

    @DatabaseField
    private int current_home_score;

    @DatabaseField
    private int current_away_score;

    /**
     * A plain id column, not a foreign link, so no video row is loaded with the highlight.
     */
    @DatabaseField
    private long video_id;

    @DatabaseField
    private int sort_order;

    /**
     * Foreign link to the match; only its id is stored and filled on read, since auto-refresh is
     * off.
     */
    @DatabaseField(foreign = true)
    private Fixture fixture;

    @DatabaseField
    private String video_thumbnail;

    public boolean isDraw() {
        return isDraw;
    }

    public void setDraw(boolean isDraw) {
        this.isDraw = isDraw;
    }

    /**
     * Persisted flag that defaults to false until set.
     */
    @DatabaseField
    private boolean isDraw = false;

    /**
     * Returns the thumbnail passed through the inherited getPicassoSafeString rather than the raw
     * field.
     */
    public String getVideo_thumbnail() {
        return getPicassoSafeString(video_thumbnail);
    }

    public void setVideo_thumbnail(String video_thumbnail) {
        this.video_thumbnail = video_thumbnail;
    }

    public int getSort_order() {
        return sort_order;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }

    /**
     * Unlike the score getters in Fixture and GoalData, this returns the stored value without
     * clamping negatives.
     */
    public int getCurrent_home_score() {
        return current_home_score;
    }

    public void setCurrent_home_score(int current_home_score) {
        this.current_home_score = current_home_score;
    }

    public int getCurrent_away_score() {
        return current_away_score;
    }

    public void setCurrent_away_score(int current_away_score) {
        this.current_away_score = current_away_score;
    }

    public long getVideo_id() {
        return video_id;
    }

    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }

    public int getShirt_number() {
        return shirt_number;
    }

    public void setShirt_number(int shirt_number) {
        this.shirt_number = shirt_number;
    }

    /**
     * A missing team counts as home; any value other than "home" counts as away.
     */
    public boolean isHome() {
        return getTeam() == null ? true : getTeam().equals("home");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getFormatted_minute() {
        return formatted_minute;
    }

    public void setFormatted_minute(String formatted_minute) {
        this.formatted_minute = formatted_minute;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * SUBSTITUTION_EXIT is the value that getFormattedType assigns to the text "substitution out".
     */
    public enum TYPE {START, YELLOW_CARD, SECOND_YELLOW_CARD, RED_CARD, GOAL, SUBSTITUTION_IN, SUBSTITUTION_EXIT, END, EMPTY, SHOOTOUT_SCORED, SHOOTOUT_MISSED, MATCHTIME};

    /**
     * Matches the type text exactly and case-sensitively; any text not listed, as well as "end",
     * maps to END. The type must be non-null because equals is called on it.
     */
    public TYPE getFormattedType() {
        return type.equals("red card") ? TYPE.RED_CARD
                : (type.equals("yellow card") ? TYPE.YELLOW_CARD
                : (type.equals("second yellow card") ? TYPE.SECOND_YELLOW_CARD
                : (type.equals("goal") ? TYPE.GOAL
                : (type.equals("substitution in") ? TYPE.SUBSTITUTION_IN
                : (type.equals("substitution out") ? TYPE.SUBSTITUTION_EXIT
                : (type.equals("start") ? TYPE.START
                : (type.equals("shootout shot scored") ? TYPE.SHOOTOUT_SCORED
                : (type.equals("shootout shot missed") ? TYPE.SHOOTOUT_MISSED
                : (type.equals("empty") ? TYPE.EMPTY
                : type.equals("end") ? TYPE.END
                : (type.equals("matchtime") ? TYPE.MATCHTIME : TYPE.END))))))))));
    }

    /**
     * Attaches a Fixture that holds only the given id, so saving the highlight stores the link
     * without reading the fixture.
     */
    public void setFixture(int id) {
        fixture = new Fixture();
        fixture.setId(id);
    }

}
