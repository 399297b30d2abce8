package com.elleno.service;

import android.app.IntentService;
import android.content.Intent;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.elleno.App;
import com.elleno.model.Fixture;
import com.elleno.model.FixtureExtra;
import com.elleno.util.Log;

import java.sql.SQLException;

/**
 * Keeps the stored watchlist alarms (the "WatchList" FixtureExtra rows that
 * AlarmUtils.registerWatchlistAlarms sets again after a boot) in step with the alarms.
 * Action "Unregister" with extra "alarm_data" (the fixture JSON) removes the record of that match.
 */
public class AlarmRegistrationService extends IntentService {

    private static final String TAG = "AlarmRegistrationService";

    public static final String ACTION_UNREGISTER = "Unregister";
    public static final String EXTRA_ALARM_DATA = "alarm_data";

    public AlarmRegistrationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_UNREGISTER.equals(intent.getAction())) {
            return;
        }
        String json = intent.getStringExtra(EXTRA_ALARM_DATA);
        Fixture fixture = json == null ? null : App.gson.fromJson(json, Fixture.class);
        if (fixture == null) {
            return;
        }

        RuntimeExceptionDao<FixtureExtra, Integer> dao = App.getFixtureExtraDao();
        try {
            DeleteBuilder<FixtureExtra, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("fixture_id", fixture.getId()).and().eq("key", "WatchList");
            deleteBuilder.delete();
            Log.i(TAG, "Removed watchlist alarm of match " + fixture.getId());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
