/*
 * Stores one extra key/value entry for a Fixture under a generated id, linked by foreign key,
 * where key and value must be non-null and data is optional.
 */
package com.elleno.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class FixtureExtra {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(foreign = true)
    public Fixture fixture;

    @DatabaseField(canBeNull = false)
    public String key;

    @DatabaseField(canBeNull = false)
    public String value;

    @DatabaseField
    public String data;
}
