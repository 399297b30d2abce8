/*
 * Persists a promotion image linked to a hub and a match fixture. The id column is supplied rather
 * than generated, and getImage returns the stored image passed through getPicassoSafeString.
 */
package com.elleno.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Promotion extends Model {
    @DatabaseField(foreign = true)
    private Hub hub;

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String image;

    @DatabaseField(foreign = true)
    private Fixture match;

    public String getImage() {
        return getPicassoSafeString(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Fixture getMatch() {
        return match;
    }

    public void setMatch(Fixture match) {
        this.match = match;
    }
}
