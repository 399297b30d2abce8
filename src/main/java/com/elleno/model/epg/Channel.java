/*
 * ORMLite-mapped channel row keyed by a supplied id, with name, logo, screen capture, sort order
 * and a linked livestream. Its slots and current slot are held in memory only and are not
 * persisted. getImage picks the picture to show.
 */
package com.elleno.model.epg;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elleno.model.Livestream;

@DatabaseTable
public class Channel {

    /**
     * The primary key is supplied with the data, not generated by the database.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String logo;
    @DatabaseField
    private String screencapture;
    @DatabaseField
    private int sort_order;
    /**
     * Stored as the livestream's id; foreignAutoRefresh makes ORMLite load the full Livestream
     * when the channel is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Livestream stream;
    /**
     * With no DatabaseField, slots and the current slot are not restored by a database load.
     */
    private Slot[] slots;
    private Slot mCurrentSlot;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Livestream getStream() {
        return stream;
    }

    public void setStream(Livestream stream) {
        this.stream = stream;
    }

    public String getLogo() {
        return logo;
    }

    public String getImage() {
        // Falls back to the logo when the screen capture is null or empty; for example,
        // screencapture "" returns logo.
        return (screencapture == null || screencapture.isEmpty()) ? logo : screencapture;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getScreencapture() {
        return screencapture;
    }

    public void setScreencapture(String screencapture) {
        this.screencapture = screencapture;
    }

    public int getSort_order() {
        return sort_order;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }

    public Slot[] getSlots() {
        return slots;
    }

    public void setSlots(Slot[] slots) {
        this.slots = slots;
    }

    public Slot getCurrentSlot() {
        return mCurrentSlot;
    }

    public void setCurrentSlot(Slot currentSlot) {
        mCurrentSlot = currentSlot;
    }
}
