/*
 * ORMLite-mapped programme slot of a channel, with title, blocked flag, start and end dates and an
 * optional Fixture. The Fixture is persisted as a JSON string in matchString and converted through
 * App.gson.
 */
package com.elleno.model.epg;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elleno.App;
import com.elleno.model.Fixture;

import java.util.Date;

@DatabaseTable
public class Slot {

    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private String title;
    @DatabaseField
    private boolean blocked;
    /**
     * DATE_LONG stores the date as a millisecond count in a numeric column.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date start_date;
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date end_date;
    /**
     * Only the channel id is stored, and setChannel builds a stub Channel carrying just that id.
     */
    @DatabaseField(foreign = true)
    private Channel channel;
    /**
     * useGetSet makes ORMLite go through getMatchString and setMatchString, so a set match is
     * turned into JSON when the row is written.
     */
    @DatabaseField(useGetSet = true)
    private String matchString;
    private Fixture match;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(long channelId) {
        channel = new Channel();
        channel.setId(channelId);
    }

    /**
     * Whenever matchString is non-null it takes precedence over a match set by setMatch, and each
     * call parses a new Fixture.
     */
    public Fixture getMatch() {
        if (matchString != null) {
            match = App.gson.fromJson(matchString, Fixture.class);
        }
        return match;
    }

    public void setMatch(Fixture match) {
        this.match = match;
    }

    public String getMatchString() {
        if (match != null) {
            matchString = App.gson.toJson(match);
        }
        return matchString;
    }

    public void setMatchString(String matchObj) {
        this.matchString = matchObj;
    }
}
