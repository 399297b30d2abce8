/*
 * Stores one goal event as a table row: minute, scorer, which side scored, the running score and
 * an optional link to a PlaylistVideo. getTitle combines the minute, the scorer and the scoring
 * club's name taken from a Fixture the caller passes in, and the score getters clamp negative
 * values the same way Fixture does.
 */
package com.elleno.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class GoalData extends Model {

    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String video_url;

    @DatabaseField
    private int minute;

    @DatabaseField
    private String formatted_minute;

    @DatabaseField
    private String type;

    @DatabaseField
    private String player_name;
    @DatabaseField
    private String team;

    @DatabaseField
    private int current_home_score;
    @DatabaseField
    private int current_away_score;

    @DatabaseField(foreign = true)
    private PlaylistVideo video;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlayer_name() {
        // A missing scorer name is returned as an empty string, so getTitle never inserts the text
        // null for it.
        return player_name == null ? "" : player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    /**
     * Builds "minute player (club)", where the club comes from the fixture's home team when team
     * equals "home" and from the away team for any other value. Example: formatted minute 45',
     * player P and team home with home club A give "45' P (A)". With no fixture or no team set,
     * the bracketed part is left out.
     */
    public String getTitle(Fixture f) {
        String team = "";
        if (f != null && getTeam() != null)
            team = " (" + (getTeam().equals("home") ? f.getClub_home().getName() : f.getClub_away().getName()) + ")";

        return getFormatted_minute() + " " + getPlayer_name() + team;
    }

    /**
     * Negative stored scores come back as -1, e.g. -3 becomes -1.
     */
    public int getCurrent_home_score() {
        return Math.max(current_home_score, -1);
    }

    public void setCurrent_home_score(int current_home_score) {
        this.current_home_score = current_home_score;
    }

    public int getCurrent_away_score() {
        return Math.max(current_away_score, -1);
    }

    public void setCurrent_away_score(int current_away_score) {
        this.current_away_score = current_away_score;
    }

    /**
     * Creates a PlaylistVideo holding only the given id, enough for the foreign column to store
     * the link without loading the video.
     */
    public void setPlaylistVideo(long id) {
        this.video = new PlaylistVideo();
        this.video.setId(id);
    }
}
