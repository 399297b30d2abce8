package com.elleno.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elleno.util.PrefUtils;
import com.elleno.util.UserUtils;

/**
 * Started by the alarm AlarmUtils.registerRefreshTokenAlarm sets at the token's expiry: renews
 * the token, which also sets the next alarm, then stops.
 */
public class RefreshTokenService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // App.getToken reads the prefs through the active activity, which a process started by the
        // alarm does not have: the prefs are opened here first.
        PrefUtils.getPrefs(this);

        Runnable stop = new Runnable() {
            @Override
            public void run() {
                stopSelf(startId);
            }
        };
        UserUtils.refreshToken(this, true, stop, stop);
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
