/*
 * Holds one club's row in a standings table: position, points, goals and match counts, a state and
 * a display position. league_id ties the row to the competition, and subleague_id ties it to the
 * LeagueStanding it belongs to. These link ids are set by the callbacks in LeagueStanding and
 * League before the row is saved. Those callbacks also delete a league's rows by league_id before
 * saving new ones.
 */
package com.elleno.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "standing_position")
public class LeagueStandingPosition extends Model {

    /**
     * Stored as a foreign key to the team table; foreignAutoRefresh loads the team's fields when a
     * position is read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Team club;

    /**
     * Generated by the database; a position with id 0 is inserted as a new row by createOrUpdate.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int position;

    @DatabaseField
    private int points;

    @DatabaseField
    private int goals_against;

    @DatabaseField
    private int goals_for;

    @DatabaseField
    private int matches_drawn;

    @DatabaseField
    private int matches_lost;

    @DatabaseField
    private int matches_won;

    @DatabaseField
    private int matches_played;

    @DatabaseField
    private String state;

    @DatabaseField
    private String formatted_position;

    @DatabaseField
    private int league_id;

    /**
     * A long, like LeagueStanding's id, which is copied into it.
     */
    @DatabaseField
    private long subleague_id;

    public int getLeague_id() {
        return league_id;
    }

    public void setLeague_id(int league_id) {
        this.league_id = league_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getGoals_against() {
        return goals_against;
    }

    public void setGoals_against(int goals_against) {
        this.goals_against = goals_against;
    }

    public int getGoals_for() {
        return goals_for;
    }

    public void setGoals_for(int goals_for) {
        this.goals_for = goals_for;
    }

    public int getMatches_drawn() {
        return matches_drawn;
    }

    public void setMatches_drawn(int matches_drawn) {
        this.matches_drawn = matches_drawn;
    }

    public int getMatches_lost() {
        return matches_lost;
    }

    public void setMatches_lost(int matches_lost) {
        this.matches_lost = matches_lost;
    }

    public int getMatches_won() {
        return matches_won;
    }

    public void setMatches_won(int matches_won) {
        this.matches_won = matches_won;
    }

    public int getMatches_played() {
        return matches_played;
    }

    public void setMatches_played(int matches_played) {
        this.matches_played = matches_played;
    }

    public Team getClub() {
        return club;
    }

    public void setClub(Team club) {
        this.club = club;
    }

    /**
     * Not stored; worked out on each call. For example, 30 goals for and 12 against give 18, and
     * 10 for and 14 against give -4.
     */
    public int getGoalsDiff(){
        return getGoals_for()-getGoals_against();
    }

    public long getSubleague_id() {
        return subleague_id;
    }

    public void setSubleague_id(long subleague_id) {
        this.subleague_id = subleague_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getFormatted_position() {
        return formatted_position;
    }

    public void setFormatted_position(String formatted_position) {
        this.formatted_position = formatted_position;
    }
}
