/*
 * Sends Google Analytics events through one shared Tracker held in static state. A caller first
 * runs one of the initialise methods, which stores the app Context and either adopts a given
 * Tracker or builds one from a config resource. The BetaBoost send methods then compose a
 * category, action and label and pass them down the sendEvent overloads. These end in the
 * Tracker-taking overload, which lowercases the texts and sends the hit. Until a Tracker is set,
 * events are only logged.
 */
package nl.fenralix.beta.helper;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsHelper {

    private static final String TAG = "AnalyticsHelper";

    public static final String BETA_CATEGORY = "BetaBoost:";
    public static final String BETA_SUB_CATEGORY_RATING = "rating";
    public static final String BETA_SUB_CATEGORY_YES_OR_NO = "yes or no";
    public static final String BETA_SUB_CATEGORY_FEEDBACK = "feedback";

    public static final boolean DEBUG_MODE = true;
    
    /**
     * Shared by every send call; stays null until initialise runs, and the sendEvent overloads
     * skip sending while it is null.
     */
    private static Tracker mTracker;
    private static Context mAppContext;

    public static void initialise(Context context, int resId) {
        // Must be set before getTracker runs, because getTracker reads mAppContext to get the
        // GoogleAnalytics instance.
        mAppContext = context;

        mTracker = getTracker(resId);
    }

    public static void initialise(Context context, Tracker tracker) {
        mAppContext = context;

        mTracker = tracker;
    }

    /**
     * Builds a tracker only on the first call; later calls return the cached one even when given a
     * different resId. Hits are dispatched from the local store every 10 seconds, and SDK logging
     * is set to verbose.
     */
    public static Tracker getTracker(int resId) {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mAppContext);
            analytics.setLocalDispatchPeriod(10);

            // Logging
            Logger mLogger = analytics.getLogger();
            mLogger.setLogLevel(Logger.LogLevel.VERBOSE);
            analytics.setLogger(mLogger);

            mTracker = analytics.newTracker(resId);
            mTracker.setPage("BetaBoost");
        }
        return mTracker;
    }

    // *********************************************************************************************
    // Sending helpers specific to betaboost
    // *********************************************************************************************
    public static void sendRating(Object tag, long rating) {
        // After lowercasing, the category becomes betaboost:rating, and the rating is boxed to a
        // Long and sent as the event value. tag must not be null.
        sendEvent(BETA_CATEGORY + BETA_SUB_CATEGORY_RATING, BETA_SUB_CATEGORY_RATING, tag.toString(),
                rating);
    }

    public static void sendYesNo(Object tag, String question, boolean answer) {
        // With tag home and question Like it?, the action becomes [home] - like it? and the label
        // is yes or no.
        sendEvent(BETA_CATEGORY + BETA_SUB_CATEGORY_YES_OR_NO, "[" + tag.toString() + "] - " + question,
                answer ? "yes" : "no");
    }

    public static void sendFeedback(Object tag, String question, String feedback) {
        sendEvent(BETA_CATEGORY + BETA_SUB_CATEGORY_FEEDBACK, "[" + tag.toString() + "] - " + question,
                feedback);
    }

    // *********************************************************************************************
    // General sending helpers
    // *********************************************************************************************
    public static void sendEvent(String category, String action) {
        // Sends an empty label and a value of 0; because 0 is boxed to a non-null Long, the hit
        // still carries that value.
        sendEvent(category, action, "", 0l);
    }

    public static void sendEvent(String category, String action, HashMap<String, String> map) {
        String label = "";
        int t = 0;
        // Builds key:value pairs joined by a comma and a space; t counts entries so the last one
        // gets no separator. The order follows HashMap iteration, and an empty map gives an empty
        // label.
        for (String key : map.keySet()) {
            t++;
            String sep = t == map.size() ? "" : ", ";
            label += key + ":" + map.get(key) + sep;
        }
        sendEvent(category, action, label);
    }

    public static void sendEvent(String category, String action, String label) {
        sendEvent(category, action, label, 0l);
    }

    public static void sendEvent(String category, String action, String label, Long value) {
        Log.i(TAG, "sendEvent to : ");
        sendEvent(mTracker, category, action, label, value);
    }

    public static void sendEvent(Tracker tracker, String category, String action, String label,
                                 Long value) {
        Log.e(TAG, "sendEvent( C:" + category + ", A:" + action + ", L:" + label + ", V:" + value + " )" +
                " - by: " + tracker);
        if (null != tracker) {
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            // category and action must not be null; both are lowercased, as is the label below.
            eventBuilder.setCategory(category.toLowerCase()).setAction(action.toLowerCase());

            if (null != label) {
                eventBuilder.setLabel(label.toLowerCase());
            }

            if (null != value) {
                eventBuilder.setValue(value);
            }

            tracker.send(eventBuilder.build());

        }

    }

}
