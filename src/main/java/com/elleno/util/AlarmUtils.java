/*
 * Schedules, cancels and shows watchlist match alarms and the token refresh alarm through
 * AlarmManager. A watchlist match gets a one-shot match-started broadcast five minutes before
 * kickoff carrying the fixture JSON and, if that time is still ahead, a one-shot update broadcast
 * about a day earlier carrying only the id, both aimed at AlarmReceiver. Cancelling rebuilds the
 * same PendingIntents, since AlarmManager matches them by request code and intent, then asks
 * AlarmRegistrationService to drop the stored registration. The notification and dialog helpers
 * parse fixture JSON back into a Fixture for display, and the token alarm starts
 * RefreshTokenService at the token's expiry time.
 */
package com.elleno.util;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elleno.App;
import com.elleno.R;
import com.elleno.activity.MainActivity;
import com.elleno.model.Fixture;
import com.elleno.model.FixtureExtra;
import com.elleno.model.Token;
import com.elleno.receiver.AlarmReceiver;
import com.elleno.service.AlarmRegistrationService;
import com.elleno.service.RefreshTokenService;
import com.elleno.widget.MatchStartedAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nl.fenralix.tagmanager.TagHelper;

public class AlarmUtils {

    private static final String TAG = "AlarmUtils";

    //to prevent these (totally matchid based) intents to replace any other intent by accident
    public static final int PREFIX_ALARM_MATCH_UPDATE = 11;
    /**
     * Each prefix is prepended as decimal digits to the match id to form a PendingIntent request
     * code, so id 345 gives 11345 for the update alarm and 12345 for the started alarm, and the
     * two alarms of one match get different codes.
     */
    public static final int PREFIX_ALARM_MATCH_STARTED = 12;


    /**
     * Notification kinds for showWatchlistAlarmNotification; any other value leaves both title and
     * text empty.
     */
    public static final int TYPE_ENDED = 1;
    public static final int TYPE_STARTED = 2;


    //for debug purposes
    private static SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm");


    /**
     * Register all watchlist alarms from scratch, receives boot_completed from AndroidManifest
     * @param c
     * @param fixtures
     */
    public static void registerWatchlistAlarms(Context c, List<FixtureExtra> fixtures) {

        Log.i(TAG, "Register watchlist alarms at boot_completed");

        // The match id is the alarm id, as RefreshWatchlistService and unregisterWatchlistAlarm expect it.
        for (FixtureExtra f : fixtures) {
            // Each entry needs a non-null fixture because its id is read directly; the stored data
            // JSON is passed on unchanged and becomes the started alarm's payload.
            String json = f.data;
            registerWatchlistAlarm(c, String.valueOf(f.fixture.getId()), json);
        }
    }

    /**
     * Register the start and update alarms of a watchlist match.
     * @param c
     * @param id
     * @param json
     */
    public static void registerWatchlistAlarm(Context c, String id, String json) {

        // The JSON is parsed only to read the start time; the raw string itself is what the
        // started alarm carries.
        Fixture f = App.gson.fromJson(json, Fixture.class);

        //match is in the past, don't register anymore
        long when = f.getStarting_time().getTime()-(5*60*1000); //subtract 5 min
        // Example: a match starting at 20:00 gives a started alarm at 19:55; if 19:55 has already
        // passed, neither alarm is set.
        if (when <= System.currentTimeMillis()) {
            Log.i(TAG, "Match is in the past, don't register timers.");
            return;
        }

        Log.i(TAG, "Registered watchlist alarm on "+sdf.format(new Date(when)));

        AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
        // id must be a decimal integer string, since it is parsed once for each alarm.
        PendingIntent alarm = buildMatchStartedAlarm(c, Integer.parseInt(id), json);
        am.set(AlarmManager.RTC_WAKEUP, when, alarm);

        // Counted from the already shifted time, so in this overload the update alarm lands 24
        // hours and 5 minutes before kickoff, at 19:55 the day before a 20:00 match.
        when = when-(24*60*60*1000); //-24h
        if (when <= System.currentTimeMillis()) {
            Log.i(TAG, "Match update timer is in the past, don't register timers.");
            return;
        }

        Log.i(TAG, "Registered watchlist update alarm on "+sdf.format(new Date(when)));

        alarm = AlarmUtils.buildMatchUpdateAlarm(c, Integer.parseInt(id));
        am.set(AlarmManager.RTC_WAKEUP, when, alarm);
    }

    /**
     * Same scheduling from a Fixture, but the JSON payload is serialised here and the update time
     * is taken from the raw start time, so the update alarm lands exactly 24 hours before kickoff,
     * at 20:00 the day before a 20:00 match.
     */
    public static void registerWatchlistAlarm(Context c, Fixture fixture) {

        //match is in the past, don't register anymore
        long when = fixture.getStarting_time().getTime()-(5*60*1000); //subtract 5 min
        if (when <= System.currentTimeMillis()) {
            Log.i(TAG, "Match is in the past, don't register timers.");
            return;
        }

        String json = App.gson.toJson(fixture);

        // Logs the kickoff time itself, not the alarm time five minutes earlier.
        Log.i(TAG, "Registered watchlist alarm on "+sdf.format(fixture.getStarting_time()));

        AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarm = buildMatchStartedAlarm(c, fixture.getId(), json);
        am.set(AlarmManager.RTC_WAKEUP, when, alarm);

        when = fixture.getStarting_time().getTime()-(24*60*60*1000); //-24h
        if (when <= System.currentTimeMillis()) {
            Log.i(TAG, "Match update timer is in the past, don't register timers.");
            return;
        }

        Log.i(TAG, "Registered watchlist update alarm on "+sdf.format(new Date(when)));

        alarm = AlarmUtils.buildMatchUpdateAlarm(c, fixture.getId());
        am.set(AlarmManager.RTC_WAKEUP, when, alarm);
    }


    /**
     * Cancel finds the registered alarms because the rebuilt PendingIntents share request code,
     * action and target component with them; Intent equality ignores extras, so the JSON need not
     * match what was used at registration. The JSON is still needed to remove the stored
     * registration afterwards.
     */
    public static void unregisterWatchlistAlarm(Context c, Fixture fixture) {

        String json = App.gson.toJson(fixture);

        AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);

        PendingIntent alarm = buildMatchStartedAlarm(c, fixture.getId(), json);
        am.cancel(alarm);

        alarm = buildMatchUpdateAlarm(c, fixture.getId());
        am.cancel(alarm);

        unregisterFromDao(c, json);
    }

    /**
     * Remove the alarm from the database through AlarmRegistrationService.
     *
     * @param c
     * @param json
     */
    public static void unregisterFromDao(Context c, String json) {

        // Removal is handed to AlarmRegistrationService as an Unregister action with the fixture
        // JSON under alarm_data, and this method returns before the service has run.
        Intent i = new Intent(c, AlarmRegistrationService.class);
        i.setAction("Unregister");
        i.putExtra("alarm_data", json);
        c.startService(i);
    }


    public static PendingIntent buildMatchStartedAlarm(Context c, int id, String fixture) {
        Intent intent = new Intent(c, AlarmReceiver.class);
        intent.setAction("match_started");
        intent.putExtra("alarm_data", fixture);
        // Request code is the prefix followed by the id digits. An id of nine or more digits gives
        // an eleven-digit string beyond int range, and a negative id gives a string like 12-5;
        // parseInt throws NumberFormatException for both. FLAG_ONE_SHOT lets the intent be sent
        // only once.
        PendingIntent pIntent = PendingIntent.getBroadcast(c, Integer.parseInt(String.valueOf(PREFIX_ALARM_MATCH_STARTED)+id), intent, PendingIntent.FLAG_ONE_SHOT);
        return pIntent;
    }

    public static PendingIntent buildMatchUpdateAlarm(Context c, int id) {
        Intent intent = new Intent(c, AlarmReceiver.class);
        // Unlike the started alarm, this one carries only the match id, as an int extra under the
        // key id.
        intent.setAction("match_refresh_timer");
        intent.putExtra("id", id);
        PendingIntent pIntent = PendingIntent.getBroadcast(c, Integer.parseInt(String.valueOf(PREFIX_ALARM_MATCH_UPDATE)+id), intent, PendingIntent.FLAG_ONE_SHOT);
        return pIntent;
    }

    /**
     * Not implemented, always returns null.
     */
    public static PendingIntent buildMatchEndedAlarm(Context c, Fixture f) {
        return null;
    }



    public static void showWatchlistAlarmNotification(Context c, int type, String fixture) {

        // The fixture must have both clubs set, since their names build the title for either type.
        Fixture f = App.gson.fromJson(fixture, Fixture.class);

        String pli_title = "";
        String pi_text = "";

        switch (type) {
            case TYPE_ENDED:
                pli_title = TagHelper.getString(c, R.string.tag_match_vs_format, f.getClub_home().getName(), f.getClub_away().getName());
                pi_text = TagHelper.getString(c, R.string.tag_notification_match_ended);
                break;
            case TYPE_STARTED:
                pli_title = TagHelper.getString(c, R.string.tag_match_vs_format, f.getClub_home().getName(), f.getClub_away().getName());
                pi_text = TagHelper.getString(c, R.string.tag_notification_match_started);
                break;
        }

        // Tapping opens MainActivity with the match id; request code 0 with FLAG_CANCEL_CURRENT
        // cancels any earlier content intent, so only the most recent match id is delivered.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c)
                .setContentTitle(pli_title)
                .setContentText(pi_text)
                .setTicker(pli_title+" "+pi_text)
                .setSmallIcon(R.drawable.ic_stat_action_notification)
                .setLights(0xFFF22A4F, 500, 500)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(c, 0,
                        new Intent(c, MainActivity.class).putExtra("extra_start_match_details", f.getId()),
                        PendingIntent.FLAG_CANCEL_CURRENT))
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= 21) mBuilder.setColor(c.getResources().getColor(R.color.showcase_green));


        // The pattern is a delay followed by alternating on and off times: wait 1 s, vibrate 1 s,
        // pause 1 s, vibrate 1 s, pause 1 s.
        if (c.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            //only vibrate when the permission is granted
            mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
        }

        NotificationManager mNotificationManager =
                (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed notification id 0 makes each new watchlist notification replace the previous
        // one.
        mNotificationManager.notify(0, mBuilder.build());
    }

    public static void showWatchlistAlarmDialog(String fixture) {

        // Needs App.getActiveActivity() to return an activity; the raw fixture JSON is passed
        // straight to the dialog.
        MatchStartedAlertDialog.newInstance(fixture).show(App.getActiveActivity().getFragmentManager());
    }



    public static void registerRefreshTokenAlarm(Context c) {


        if (App.getToken() == null) {
            //app not authorized yet, don't register anything
            return;
        }


        // tokenTime stays -1 when the expiry string fails to parse, and the check below treats
        // that like an expired token.
        long tokenTime = -1;
        try {
            tokenTime = Token.expiresSdf.parse(App.getToken().getExpires()).getTime();
            Log.i(TAG, "Register new refresh token alarm on " + App.getToken().getExpires());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (tokenTime == -1 || tokenTime <= System.currentTimeMillis()) {
            Log.i(TAG, "Token expire date is in the past, don't register new refresh timer.");
            return;
        }


        AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarm = buildRefreshTokenIntent(c, 0);

        // The alarm fires exactly at the expiry time; request code 0 is shared with
        // unregisterRefreshTokenAlarm, so its cancel rebuilds a matching PendingIntent.
        am.set(AlarmManager.RTC_WAKEUP, tokenTime, alarm);
    }


    private static PendingIntent buildRefreshTokenIntent(Context c, int id) {
        Intent intent = new Intent(c, RefreshTokenService.class);
        PendingIntent pIntent = PendingIntent.getService(c, id, intent, PendingIntent.FLAG_ONE_SHOT);
        return pIntent;
    }

    public static void unregisterRefreshTokenAlarm(Context c) {

        Log.i(TAG, "Unregister token refresh timer.");

        AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
        am.cancel(buildRefreshTokenIntent(c, 0));
    }
}
