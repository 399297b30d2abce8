/*
 * Creates and empties the app's ORMLite tables through OrmLiteSqliteOpenHelper. onCreate builds
 * eighteen tables, and clearAllTables deletes the rows of the same eighteen while keeping the
 * schema. Both lists must therefore change together when a model class is added.
 */
package com.elleno.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.elleno.model.Fixture;
import com.elleno.model.GoalData;
import com.elleno.model.Highlight;
import com.elleno.model.Hub;
import com.elleno.model.LeagueScrollData;
import com.elleno.model.LeagueStanding;
import com.elleno.model.LeagueStandingPosition;
import com.elleno.model.Lineup;
import com.elleno.model.Livestream;
import com.elleno.model.MatchVideo;
import com.elleno.model.Player;
import com.elleno.model.Playlist2PlaylistVideo;
import com.elleno.model.PlaylistVideo;
import com.elleno.model.Promotion;
import com.elleno.model.Stream;
import com.elleno.model.Team;
import com.elleno.model.epg.Channel;
import com.elleno.model.epg.Slot;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * A null name makes SQLiteOpenHelper open an in-memory database, so all tables and rows are
     * gone once the database is closed or the process ends. The null cursor factory selects the
     * default, and 1 is the schema version reported.
     */
    public DatabaseHelper(Context context) {
        super(context, null, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Tables are created one by one. If one fails, the exception is printed and the tables
        // after it in this list are not created.
        try {
            TableUtils.createTable(connectionSource, Hub.class);
            TableUtils.createTable(connectionSource, Promotion.class);
            TableUtils.createTable(connectionSource, Team.class);
            TableUtils.createTable(connectionSource, Fixture.class);
            TableUtils.createTable(connectionSource, LeagueStanding.class);
            TableUtils.createTable(connectionSource, LeagueStandingPosition.class);
            TableUtils.createTable(connectionSource, PlaylistVideo.class);
            TableUtils.createTable(connectionSource, Playlist2PlaylistVideo.class);
            TableUtils.createTable(connectionSource, MatchVideo.class);
            TableUtils.createTable(connectionSource, GoalData.class);
            TableUtils.createTable(connectionSource, LeagueScrollData.class);
            TableUtils.createTable(connectionSource, Stream.class);
            TableUtils.createTable(connectionSource, Livestream.class);
            TableUtils.createTable(connectionSource, Lineup.class);
            TableUtils.createTable(connectionSource, Player.class);
            TableUtils.createTable(connectionSource, Highlight.class);
            TableUtils.createTable(connectionSource, Channel.class);
            TableUtils.createTable(connectionSource, Slot.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty body. The in-memory database is built through onCreate when first opened, so at
     * version 1 there is no stored schema to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    /**
     * Deletes every row from the same eighteen tables onCreate builds, in the same order, leaving
     * the tables in place. A failure stops at that table, so rows in the tables after it stay.
     */
    public void clearAllTables() {
        try {
            TableUtils.clearTable(getConnectionSource(), Hub.class);
            TableUtils.clearTable(getConnectionSource(), Promotion.class);
            TableUtils.clearTable(getConnectionSource(), Team.class);
            TableUtils.clearTable(getConnectionSource(), Fixture.class);
            TableUtils.clearTable(getConnectionSource(), LeagueStanding.class);
            TableUtils.clearTable(getConnectionSource(), LeagueStandingPosition.class);
            TableUtils.clearTable(getConnectionSource(), PlaylistVideo.class);
            TableUtils.clearTable(getConnectionSource(), Playlist2PlaylistVideo.class);
            TableUtils.clearTable(getConnectionSource(), MatchVideo.class);
            TableUtils.clearTable(getConnectionSource(), GoalData.class);
            TableUtils.clearTable(getConnectionSource(), LeagueScrollData.class);
            TableUtils.clearTable(getConnectionSource(), Stream.class);
            TableUtils.clearTable(getConnectionSource(), Livestream.class);
            TableUtils.clearTable(getConnectionSource(), Lineup.class);
            TableUtils.clearTable(getConnectionSource(), Player.class);
            TableUtils.clearTable(getConnectionSource(), Highlight.class);
            TableUtils.clearTable(getConnectionSource(), Channel.class);
            TableUtils.clearTable(getConnectionSource(), Slot.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
