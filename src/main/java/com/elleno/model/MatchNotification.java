/*
 * Holds one match event for display: the two teams' names, logos and scores, the minute text, the
 * player, the team icon and a raw event type string. getFormattedType turns that string into the
 * TYPE enum. The three image getters pass their stored values through getPicassoSafeString from
 * Model before returning them, while every other accessor reads or writes its field directly. The
 * class carries no persistence annotations.
 */
package com.elleno.model;

public class MatchNotification extends Model {

    /**
     * Constants that getFormattedType matches from the raw type string; any string it does not
     * recognise becomes UNKNOWN.
     */
    public enum TYPE {
        START,
        CARD_YELLOW,
        CARD_RED,
        CARD_SECOND_YELLOW,
        GOAL,
        SUBSTITUTION,
        END,
        EMPTY,
        UNKNOWN,
        GOAL_VIDEO
    }

    private int match_id;

    private String home_name;
    private String away_name;
    private String home_logo;
    private String away_logo;

    private String formatted_minute;
    /**
     * Raw event kind as received, for example "yellow_card" or "match_end". getFormattedType
     * compares it case-sensitively, so "Goal" maps to UNKNOWN.
     */
    private String type;
    private String team;

    private String player_name;
    private String team_icon;

    private int home_score;
    private int away_score;

    public int getMatch_id() {
        return match_id;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public String getHome_name() {
        return home_name;
    }

    public void setHome_name(String home_name) {
        this.home_name = home_name;
    }

    public String getAway_name() {
        return away_name;
    }

    public void setAway_name(String away_name) {
        this.away_name = away_name;
    }

    /**
     * Walks a chain of exact, case-sensitive comparisons and returns the first matching constant,
     * falling back to UNKNOWN, so "goal_video" gives GOAL_VIDEO and "substitution" gives UNKNOWN.
     * type must be set first, because with a null type the first equals call throws
     * NullPointerException.
     */
    public TYPE getFormattedType() {
        return type.equals("yellow_card") ? TYPE.CARD_YELLOW :
                type.equals("red_card") ? TYPE.CARD_RED :
                        type.equals("second_yellow_card") ? TYPE.CARD_SECOND_YELLOW :
                                type.equals("goal") ? TYPE.GOAL :
                                        type.equals("goal_video") ? TYPE.GOAL_VIDEO :
                                                type.equals("match_started") ? TYPE.START :
                                                        type.equals("match_end") ? TYPE.END :
                                                                TYPE.UNKNOWN;
    }

    /**
     * Returns the stored logo passed through getPicassoSafeString rather than the raw value, as
     * getAway_logo and getTeam_icon also do; the setters store the raw value.
     */
    public String getHome_logo() {
        return getPicassoSafeString(home_logo);
    }

    public void setHome_logo(String home_logo) {
        this.home_logo = home_logo;
    }

    public String getAway_logo() {
        return getPicassoSafeString(away_logo);
    }

    public void setAway_logo(String away_logo) {
        this.away_logo = away_logo;
    }

    public String getTeam_icon() {
        return getPicassoSafeString(team_icon);
    }

    public void setTeam_icon(String team_icon) {
        this.team_icon = team_icon;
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

    public int getHome_score() {
        return home_score;
    }

    public void setHome_score(int home_score) {
        this.home_score = home_score;
    }

    public int getAway_score() {
        return away_score;
    }

    public void setAway_score(int away_score) {
        this.away_score = away_score;
    }
}
