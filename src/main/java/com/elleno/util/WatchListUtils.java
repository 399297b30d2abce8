package com.elleno.util;

import android.content.Context;

import com.google.gson.Gson;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.elleno.App;
import com.elleno.helper.DaoHelper;
import com.elleno.model.Fixture;
import com.elleno.model.FixtureExtra;
import com.elleno.model.League;

import java.sql.SQLException;

/**
 * Keeps the local watchlist rows, the watchlist alarms and the match push subscriptions in step.
 */
public class WatchListUtils {

    private static final String TAG = WatchListUtils.class.getSimpleName();

    /**
     * Creates a FixtureExtra object from the given parameters. It is used as a WatchListItem by the app.
     * @param fixture the fixture/match for the watchlist
     * @return The FixtureExtra object with set fixture, key (WatchList), value (timestamp of match start) and the fixture as JSON data
     */
    public static FixtureExtra createFixtureExtra(Fixture fixture) {
        FixtureExtra fixtureExtra = new FixtureExtra();
        fixtureExtra.fixture = fixture;
        fixtureExtra.key = "WatchList";
        // Start time in milliseconds since the epoch. getStarting_time() must be non-null.
        fixtureExtra.value = String.valueOf(fixture.getStarting_time().getTime());
        Gson gson = App.gson;
        // JSON copy of the fixture, serialised with the shared App.gson through the New Relic Gson
        // wrapper.
        fixtureExtra.data = GsonInstrumentation.toJson(gson, fixtureExtra.fixture);
        return fixtureExtra;
    }

    public static void addOrRemoveFromWatchList(Context context, final Fixture fixture, RuntimeExceptionDao<FixtureExtra, Integer> dao, boolean shouldBeAdded) {
        if(shouldBeAdded) {
            addToWatchList(context, fixture, dao);
        } else {
            removeFromWatchList(context, fixture, dao);
        }
    }

    public static void addToWatchList(Context context, final Fixture fixture, RuntimeExceptionDao<FixtureExtra, Integer> dao) {
        // Schedules the local alarm before saving the row and subscribing to push.
        AlarmUtils.registerWatchlistAlarm(context, fixture);
        // save local
        FixtureExtra fixtureExtra = createFixtureExtra(fixture);
        dao.createOrUpdate(fixtureExtra);

        // subscribe gcm to turn on push notifications when a match is added to the watchlist
        FixtureExtra notification = new FixtureExtra();
        // A "Notification" extra with value "true" is handed to GcmUtils for the subscription. It
        // is not saved through dao here.
        notification.fixture = fixture;
        notification.key = "Notification";
        notification.value = String.valueOf(true);
        GcmUtils.subscribeMatchNotifications(context, fixture.getId(), notification, true);

    }

    public static void removeFromWatchList(Context context, final Fixture fixture, RuntimeExceptionDao<FixtureExtra, Integer> dao) {
        // unregister local notification
        AlarmUtils.unregisterWatchlistAlarm(context, fixture);

        // delete local data
        try {
            // Deletes only this fixture's "WatchList" row. The notification row is handled by the
            // unsubscribe below.
            DeleteBuilder<FixtureExtra, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("fixture_id", fixture.getId()).and().eq("key", "WatchList");
            deleteBuilder.delete();
        } catch (SQLException e) {
            // A failed delete is only logged, and the push unsubscribe still runs.
            e.printStackTrace();
        }

        App app = (App)context.getApplicationContext();
        FixtureExtra fe;

        // delete push notifications if they existed
        fe = App.getFixtureExtraDao()
                .queryForFirst(DaoHelper.prepareMatchNotificationQuery(App.getFixtureExtraDao(), fixture.getId()));
        // The notification row is looked up through App.getFixtureExtraDao(), not the dao
        // argument. Unsubscribing happens only if such a row exists.
        if(fe != null) {
            GcmUtils.unsubscribeMatchNotifications(context, fixture.getId(), fe, true);
        }
    }

    // ====================== TRACKING METHODS =======================
    public static void sendWatchListEvent(Fixture fixture, League league, boolean add) {
        String act = (add ? TrackingManager.Actions.WATCHLIST_ADD : TrackingManager.Actions.WATCHLIST_REMOVE);
        // Label "league/fixture". league must be non-null, and the event goes to all trackers,
        // lowercased.
        String lab = league.getName() + "/" + fixture.getName();
        TrackingManager.sendEvent(TrackingManager.TRACKER_ALL, TrackingManager.Categories.WATCHLIST, act, lab);
    }

}
