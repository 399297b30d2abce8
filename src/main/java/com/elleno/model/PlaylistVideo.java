/*
 * Stores a playlist video whose match is kept as a JSON string column, next to a foreign goal-data
 * row that ORMLite refreshes on load.
 */
package com.elleno.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elleno.App;

@DatabaseTable(tableName = "playlistvideo")
public class PlaylistVideo extends BaseVideo {
    @DatabaseField
    private String match_as_string;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private GoalData goal_data;

    private Fixture match;

    public PlaylistVideo() {
        super();
    }

    /**
     * Returns the Fixture given to setMatch, not the one parsed from match_as_string.
     */
    public Fixture getMatchObj() {
        return match;
    }

    /**
     * Parses match_as_string with Gson on the first call and caches the result in matchObj, so
     * later setMatchAsString calls are not seen once a result is cached.
     */
    public Fixture getMatch() {
        if (matchObj == null) {
            matchObj = App.gson.fromJson(this.match_as_string, Fixture.class);
        }
        return matchObj;

    }

    private Fixture matchObj;

    public void setMatch(Fixture match) {
        this.match = match;
    }

    public GoalData getGoal_data() {
        return goal_data;
    }

    public void setGoal_data(GoalData goal_data) {
        this.goal_data = goal_data;
    }

    public void setMatchAsString(String matchAsString) {
        match_as_string = matchAsString;
    }
}
