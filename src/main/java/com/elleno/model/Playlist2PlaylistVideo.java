/*
 * Links a playlist video to a playlist type and, optionally, a league or club, stored as an
 * ORMLite row with a generated id. The video and type columns form a unique combination, so the
 * same video cannot be stored twice under one type.
 */
package com.elleno.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link table for the Playlists.
 */
@DatabaseTable
public class Playlist2PlaylistVideo {
    @DatabaseField(generatedId=true)
    private int id;

    @DatabaseField(foreign=true, uniqueCombo = true)
    private PlaylistVideo video;

    @DatabaseField(uniqueCombo = true)
    private int type;

    @DatabaseField(foreign = true)
    private League league;

    @DatabaseField(foreign = true)
    private Team club;

    public PlaylistVideo getVideo() {
        return video;
    }

    public void setVideo(PlaylistVideo video) {
        this.video = video;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLeague(int leagueId) {
        league = new League();
        league.setId(leagueId);
    }

    public void setClub(int clubId) {
        club = new Team();
        club.setId(clubId);
    }


}
