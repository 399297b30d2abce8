package com.elleno.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elleno.util.GcmUtils;
import com.elleno.util.PrefUtils;

/**
 * Entry of incoming pushes (action com.google.android.c2dm.intent.RECEIVE): the message JSON, in
 * the extra "message", goes to GcmUtils.sendHighlightNotification.
 */
public class GcmReceiver extends BroadcastReceiver {

    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(EXTRA_MESSAGE);
        if (json == null) {
            return;
        }
        PrefUtils.getPrefs(context);
        GcmUtils.sendHighlightNotification(context, json);
    }
}
