package com.elleno.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elleno.App;
import com.elleno.service.RefreshWatchlistService;
import com.elleno.util.AlarmUtils;
import com.elleno.util.Log;
import com.elleno.util.PrefUtils;

/**
 * Receives the watchlist alarms built in AlarmUtils and, after a boot, sets the stored alarms
 * again (alarms do not survive a reboot).
 * <ul>
 * <li>"match_started" (extra "alarm_data" = fixture JSON): tells the user the match starts, with
 * the dialog while the app is in front, else with a notification.</li>
 * <li>"match_refresh_timer" (extra "id" = match id): RefreshWatchlistService refreshes that
 * match.</li>
 * </ul>
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // A process started by the alarm has no active activity to open the prefs with.
        PrefUtils.getPrefs(context);

        String action = intent.getAction();
        if (action.equals("match_started")) {
            String json = intent.getStringExtra("alarm_data");
            Log.i(TAG, "Watchlist match started");
            if (App.isInForeground(context) && App.getActiveActivity() != null) {
                AlarmUtils.showWatchlistAlarmDialog(json);
            } else {
                AlarmUtils.showWatchlistAlarmNotification(context, AlarmUtils.TYPE_STARTED, json);
            }
        } else if (action.equals("match_refresh_timer")) {
            Intent service = new Intent(context, RefreshWatchlistService.class);
            service.setAction(RefreshWatchlistService.ON_TIMER);
            service.putExtra(RefreshWatchlistService.MATCH_ID, intent.getIntExtra("id", -1));
            context.startService(service);
        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            AlarmUtils.registerWatchlistAlarms(context, App.getFixtureExtraDao().queryForEq("key", "WatchList"));
            AlarmUtils.registerRefreshTokenAlarm(context);
        }
    }
}
