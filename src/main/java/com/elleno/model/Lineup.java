package com.elleno.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elleno.R;

/**
 * One player's place in a match lineup. team ("home"/"away") and fixture are set by the client.
 */
@DatabaseTable
public class Lineup extends Model {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String team;

    /**
     * Column fixture_id.
     */
    @DatabaseField(foreign = true)
    private Fixture fixture;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Player player;

    @DatabaseField
    private boolean sub;

    /**
     * 1 to 11 on the pitch, -1 for none.
     */
    @DatabaseField
    private int formation_place;

    @DatabaseField
    private int order;

    /**
     * "goalkeeper", "defender", "midfielder" or "attacker".
     */
    @DatabaseField
    private String position;

    public void setTeam(String team) {
        this.team = team;
    }

    /**
     * Stub Fixture carrying only the id, which is all the foreign key column needs.
     */
    public void setFixture(int fixtureId) {
        fixture = new Fixture();
        fixture.setId(fixtureId);
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isSub() {
        return sub;
    }

    public int getFormation_place() {
        return formation_place;
    }

    /**
     * The string resource (a tag) naming the position, or -1 for an unknown position.
     */
    public int getFormattedPosition() {
        if ("goalkeeper".equals(position)) return R.string.tag_lineup_goalkeeper;
        if ("defender".equals(position)) return R.string.tag_lineup_defender;
        if ("midfielder".equals(position)) return R.string.tag_lineup_midfielder;
        if ("attacker".equals(position)) return R.string.tag_lineup_attacker;
        return -1;
    }
}
