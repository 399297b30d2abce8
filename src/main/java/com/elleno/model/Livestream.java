package com.elleno.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A live stream. The id is the server's stream id; it is generated only so that Fixture may link
 * it with foreignAutoCreate, and allowGeneratedIdInsert keeps the server's id on insert.
 */
@DatabaseTable
public class Livestream extends StreamsModel {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
