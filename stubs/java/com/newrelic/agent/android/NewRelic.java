// Stand-in for com.newrelic.agent.android.NewRelic (not served; the monitoring service is not
// rebuilt): metrics go to the Android log.
package com.newrelic.agent.android;

import android.util.Log;

public final class NewRelic {

    private NewRelic() {
    }

    public static void recordMetric(String name, String category, double value) {
        Log.d("NewRelic", category + "/" + name + " = " + value);
    }
}
