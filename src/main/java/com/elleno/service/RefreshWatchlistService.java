package com.elleno.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.crashlytics.android.Crashlytics;
import com.elleno.App;
import com.elleno.helper.DaoHelper;
import com.elleno.model.Fixture;
import com.elleno.model.FixtureExtra;
import com.elleno.model.Token;
import com.elleno.util.AlarmUtils;
import com.elleno.util.Log;
import com.elleno.util.PrefUtils;

import java.text.ParseException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Refreshes watchlist match data when the app starts or when a watchlist alarm goes off.
 */
public class RefreshWatchlistService extends Service {

    /**
     * Also used as the log tag for the request callbacks below.
     */
    public final static String TAG = "RefreshWatchlistService";

    public static final String ON_TIMER = "on_timer";
    public static final String APP_START = "application_start";
    /**
     * Extra key for the match id on ON_TIMER intents. -1 means the extra is absent.
     */
    public static final String MATCH_ID = "_id";

    private App app;
    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        app = (App) getApplicationContext();
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Intents without an action are ignored, so the service does no work for them.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(APP_START)) {
                //when app starts, refresh all watchlist data
                refreshData();
            }  else if (intent.getAction().equals(ON_TIMER)) {
                // An alarm without a match id refreshes nothing.
                if (intent.getIntExtra(MATCH_ID, -1) != -1) {
                    Log.i(TAG, "Received watchlist alarm, so refresh match data for id " + intent.getIntExtra(MATCH_ID, -1));
                    // The query can return null once the match has left the watchlist.
                    // refreshData(FixtureExtra) returns early on null.
                    refreshData(app.getFixtureExtraDao().queryForFirst(
                            DaoHelper.prepareWatchlistQuery(app.getFixtureExtraDao(), intent.getIntExtra(MATCH_ID, -1))));
                    //when timer goes off, refresh data of one match
                }
            }
        }
        //don't start again automatically and don't deliver a null intent because of a crash
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Refresh data of one match.
     */
    private void refreshData(final FixtureExtra f) {

        //match contains pojo, so check if actual match object is not null as well
        if (f == null || f.fixture == null || f.fixture.getId() == -1) {
            return;
        }

        Log.i("App", "Alarm Refresh FixtureExtra data of match " + f.fixture.getId());


        //access token doesn't exist anymore, cancel timer
        if (PrefUtils.getObjectPref(this, "pref_access_token", Token.class) == null) {
            AlarmUtils.unregisterWatchlistAlarm(mContext, f.fixture);
            return;
        }

        // The token is read again after the null check and once more when the request is built.
        Token token = (Token) PrefUtils.getObjectPref(this, "pref_access_token", Token.class);

        //token is expired
        long tokenTime = -1;
        try {
            tokenTime = Token.expiresSdf.parse(token.getExpires()).getTime();
            Log.i(TAG, "Refresh watchlist data: Token expiration date is " + token.getExpires());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // -1 stays when the expiry string can't be parsed, and that is handled like an expired
        // token.
        if (tokenTime == -1 || tokenTime <= System.currentTimeMillis()) {
            Log.i(TAG, "Token expire date is in the past, don't refresh watchlist data.");
            return;
        }

        //match has started, don't need to refresh data
        long matchTime;
        try {
            // value holds the start time in epoch millis. Example: a start of 1,000,000 gives
            // 1,300,000, so refreshing goes on until five minutes after kickoff. A null value
            // makes parseLong throw NumberFormatException, which ends in the catch below.
            matchTime = Long.parseLong(f.value) + 300000; //+5min margin
            if (f.value == null || matchTime <= System.currentTimeMillis()) {
                Log.i(TAG, "Match start time is in the past, don't refresh watchlist data.");
                return;
            }
        } catch (NumberFormatException e) {
            //invalid match data, just return
            e.printStackTrace();
            return;
        }


        // The request runs asynchronously. Both callbacks capture f and update or delete that same
        // row.
        App.getSportsService().getMatchInBackground(((Token) PrefUtils.getObjectPref(this, "pref_access_token", Token.class)).getAuthHeader(), f.fixture.getId(),
                new Callback<Fixture>() {

                    @Override
                    public void success(Fixture fixture, Response response) {
                        Log.i(TAG, "Successfully loaded fixture: " + fixture.toString());

                        Log.i(TAG, "Store fixture in FixtureExtra");

                        Crashlytics.setLong("latest_watchlistrefresh_fixture_id", fixture.getId());

                        //update the saved Fixture object with updated data
                        f.fixture = fixture;
                        f.data = App.gson.toJson(fixture);
                        // value is rewritten from the server start time, so later checks use the
                        // new time.
                        f.value = String.valueOf(fixture.getStarting_time().getTime()); //update the start time if possible
                        // The row must be stored before the alarms are reset, so both see the same
                        // start time.
                        app.getFixtureExtraDao().update(f);

                        //reset alarms (may changed starting time)
                        AlarmUtils.registerWatchlistAlarm(mContext, fixture);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.i(TAG, "Failed to refresh fixture in watchlist : " + error.getMessage());

                        // Only an HTTP 404 removes the entry. Network errors and other statuses
                        // keep it for the next refresh.
                        if (!error.isNetworkError() && error.getResponse() != null && error.getResponse().getStatus() == 404) {
                            Log.i(TAG, "Match in watchlist doesnt exist anymore, remove from watchlist");
                            //no use for this object anymore, delete it
                            app.getFixtureExtraDao().delete(f);

                            //delete current alarm, get rid of 404's
                            AlarmUtils.unregisterWatchlistAlarm(mContext, f.fixture);
                        }
                    }
                });
    }


    /**
     * Refresh data of all watchlist matches.
     */
    private void refreshData() {
        // Only rows keyed "WatchList" are handled. Rows without a fixture are deleted instead of
        // refreshed.
        for (FixtureExtra f : app.getFixtureExtraDao().queryForEq("key", "WatchList")) {
            if (f.fixture != null) {
                //original fixture data is still available
                refreshData(f);
            } else {
                //this data is useless, delete it
                app.getFixtureExtraDao().delete(f);
            }
        }
    }

}
