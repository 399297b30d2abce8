package com.elleno.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.elleno.model.FixtureExtra;
import com.elleno.model.League;
import com.elleno.model.LeagueExtra;

import java.sql.SQLException;

/**
 * ORMLite helper for the data kept across starts: the leagues and the per-league and per-fixture
 * extras (hub order, watch list, notifications). Unlike DatabaseHelper it is stored in a file.
 */
public class PersistedDataHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "persisted.db";

    public PersistedDataHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, League.class);
            TableUtils.createTable(connectionSource, LeagueExtra.class);
            TableUtils.createTable(connectionSource, FixtureExtra.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    /**
     * Deletes all rows of one table without dropping it.
     */
    public <T> void clearTable(Class<T> clazz) {
        try {
            TableUtils.clearTable(getConnectionSource(), clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearAllTables() {
        clearTable(League.class);
        clearTable(LeagueExtra.class);
        clearTable(FixtureExtra.class);
    }
}
