/*
 * Stores key/value rows tied to a League through a foreign column; League reads them as its
 * leagueExtras collection.
 */
package com.elleno.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class LeagueExtra extends BaseDaoEnabled<LeagueExtra, Integer> {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(canBeNull = false)
    public String key;

    @DatabaseField(canBeNull = false)
    public String value;

    @DatabaseField
    public String data;

    @DatabaseField(foreign = true)
    public League league;

    @Override
    public boolean equals(Object o) {
        // The argument's key decides the test. If it is "HubOrber", two extras are equal when they
        // belong to the same league id and have the same key, whatever their values. Otherwise
        // BaseDaoEnabled's equals is used.
        if (o instanceof LeagueExtra && ("HubOrber".equals(((LeagueExtra) o).key)))
            return ((LeagueExtra) o).league.id == league.id && ((LeagueExtra) o).key.equals(key);
        else
            return super.equals(o);
    }
}
