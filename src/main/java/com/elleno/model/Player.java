package com.elleno.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Player extends Model {

    @DatabaseField(id = true)
    private int id;

    /**
     * 0 or less when the player has no number.
     */
    @DatabaseField
    private int shirt_number;

    @DatabaseField
    private String field_name;

    /**
     * Column team_id; set by the client from the club the player came with.
     */
    @DatabaseField(foreign = true)
    private Team team;

    public int getShirt_number() {
        return shirt_number;
    }

    public String getFieldName() {
        return field_name;
    }

    public void setTeam(Team team) {
        this.team = team;
    }
}
