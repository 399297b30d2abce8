/*
 * Wraps Google Analytics so the app can send screen views and events to one of two trackers, or to
 * every tracker created so far, chosen by an int code. initialise must run first: it stores the
 * context that getTracker passes to GoogleAnalytics and builds both trackers, which getTracker
 * caches in a static map keyed by code. The int-based sendView and sendEvent overloads log, record
 * the latest hit as a Crashlytics key, then hand each tracker to the Tracker-based overloads,
 * which lowercase the texts and send the hit. The nested classes hold the string constants for
 * screens, event categories, actions and labels.
 */
package com.elleno.util;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.elleno.R;

import java.util.HashMap;

public class TrackingManager {

    public final static boolean DEBUG_MODE = true;

    private final static String TAG = "TrackingManager";

    /**
     * Set only by initialise; getTracker hands it to GoogleAnalytics, so trackers should not be
     * built before initialise has run.
     */
    private static Context mAppContext;

    /**
     * Codes accepted by getTracker, getTrackerName and the int-based send methods. Only 1 and 2
     * map to a real tracker. The send methods treat 3 as a fan-out to every cached tracker, and it
     * never gets an entry in mTrackers.
     */
    public final static int TRACKER_CAPITALS = 1;
    public final static int TRACKER_CUSTOMER = 2;
    public final static int TRACKER_ALL = 3;

    /**
     * Cache of built trackers keyed by code. An entry is added only when newTracker returned
     * non-null, so an unknown code is looked up again and fails again on every call. The
     * TRACKER_ALL loops read its values, so they reach only trackers that already exist.
     */
    private static HashMap<Integer, Tracker> mTrackers = new HashMap<>();

    /**
     * Screen paths for sendView. Paths built on CLUB, LEAGUE or ARRANGE_LEAGUE keep %s
     * placeholders, which must be filled in before sending.
     */
    public class Screens {

        public static final String HOME = "home";

        /* HOME > PLAYLISTS START */;
        public static final String HOME_PLAYLIST_TOP_RECAPS = HOME + "/playlist-toprecaps";
        public static final String HOME_PLAYLIST_TOP_GOALS = HOME + "/playlist-topgoals";
        public static final String HOME_PLAYLIST_SA_GOALS = HOME + "/playlist-sa-goals";
        public static final String HOME_PLAYLIST_EU_GOALS = HOME + "/playlist-eu-goals";
        /* HOME > PLAYLISTS END */

        public static final String CLUB = "club/%s";
        /* CLUB > HOME */;
        /**
         * With CLUB = "club/%s" this is "club/%s/results", which has one placeholder for the club
         * value.
         */
        public static final String CLUB_RESULTS = CLUB + "/results";
        public static final String CLUB_UPCOMING = CLUB + "/upcoming";
        public static final String CLUB_TOP_RECAPS = CLUB + "/playlist-toprecaps";
        public static final String CLUB_TOP_GOALS = CLUB + "/playlist-topgoals";
        /* CLUB > PLAYLISTS END */

        public static final String LEAGUE = "%s";

        /* LEAGUE > HOME */;
        /**
         * LEAGUE is only "%s", so these paths start with the league value itself, for example
         * "%s/standings".
         */
        public static final String LEAGUE_RESULTS = LEAGUE + "/results";
        public static final String LEAGUE_UPCOMING = LEAGUE + "/upcoming";
        public static final String LEAGUE_STANDINGS = LEAGUE + "/standings";
        /* LEAGUE > STANDINGS END */;
        public static final String LEAGUE_TOP_RECAPS = LEAGUE + "/playlist-toprecaps";
        public static final String LEAGUE_TOP_GOALS = LEAGUE + "/playlist-topgoals";

        /**
         * Expands to "%s/match/%s", so it needs two arguments, the first for the league part.
         */
        public static final String MATCH = LEAGUE + "/match/%s";

        public static final String WATCHCENTER = "watchcenter";

        public static final String WATCHLIST = "watchlist";

        public static final String MORE = "more";
        /* MORE > HOME */;
        public static final String MORE_TERMS = MORE + "/terms";
        /* MORE > TERMS END */

        public static final String ARRANGE = "arrange";
        /**
         * Written out instead of built from ARRANGE, with the same "arrange" prefix plus one
         * placeholder.
         */
        public static final String ARRANGE_LEAGUE = "arrange/%s";

        public static final String LOGIN = "loginscreen";
        public static final String COACHMARKS = "coachmarks";
    }

    /**
     * Event categories for sendEvent. They are lowercased when sent, so "Match notifications" goes
     * out as "match notifications".
     */
    public class Categories {

        public static final String HUB = "hub";
        public static final String SETTINGS = "settings";
        public static final String AUTH = "auth";
        public static final String TOGGLE_LANGUAGE = "toggle language";
        public static final String BEHAVIOUR = "behaviour";
        public static final String VIDEO = "video";
        public static final String WATCHLIST = "watchlist";
        public static final String NOTIFICATIONS = "Match notifications";
        public static final String RATING = "rating";
    }

    /**
     * Event actions. Like the categories, they are lowercased when sent.
     */
    public class Actions {

        // Hub actions
        public final static String HUB_ADD = "Add league to hub";
        public final static String HUB_REMOVE = "Remove league from hub";
        public final static String HUB_ARRANGE_ENTER = "Enter arrange mode";
        public final static String HUB_ARRANGE = "Arrange league in hub";

        // Behaviour actions
        public final static String BEHAVIOUR_WATCHCENTER_OPEN = "Open watchcenter";
        public final static String BEHAVIOUR_LINEUP_OPEN = "Open lineup";
        public final static String BEHAVIOUR_REVEAL_DETAILS = "reveal match details";
        public final static String BEHAVIOUR_MATCH_OVERVIEW_OPEN = "Open matches overview";
        public final static String BEHAVIOUR_OPEN_PROMO = "open promotion";

        // Settings actions
        public final static String SETTINGS_SET_LANGUAGE = "set language";
        public final static String SETTINGS_TOGGLE_SOUNDS = "toggle sounds";

        // Video actions
        public final static String VIDEO_FULLSCREEN_ENTER = "Enter fullscreen";
        public final static String VIDEO_FULLSCREEN_EXIT = "Exit fullscreen";
        public final static String VIDEO_LIVESTREAM_START = "Start livestream";
        public final static String VIDEO_LIVESTREAM_DURATION = "duration livestream";
        public final static String VIDEO_LIVESTREAM_ERROR = "error starting livestream";
        public final static String VIDEO_VOD_START = "Start VOD";
        public final static String VIDEO_VOD_PLAYLIST_START = "Start playlist VOD";

        //Authentication actions
        public final static String AUTH_SUCCESS = "Login success";
        public final static String AUTH_FAILED = "Login failed";
        public final static String AUTH_LOGOUT = "logout";

        //Watchlist actions
        public final static String WATCHLIST_ADD = "Add match to watchlist";
        public final static String WATCHLIST_REMOVE = "Remove match from watchlist";

        //Notifications actions
        public final static String NOTIFICATION_TOGGLE_OFF = "Toggle match notification off";
        public final static String NOTIFICATION_TOGGLE_ON = "Toggle match notification on";

        //user feedback
        public final static String RATING_CLOSED = "rating closed";
        public final static String RATING_SHOWED = "rating showed";
        public final static String RATING_SUBMITTED = "rating submitted";
    }

    public class Keys {}

    /**
     * Values used as event labels or as parts of them. sendEvent lowercases them as well, so
     * "Google+" goes out as "google+".
     */
    public class Values {

        //Authentication values
        public final static String AUTH_NGSN = "Email";
        public final static String AUTH_FB = "Facebook";
        public final static String AUTH_GPLUS = "Google+";


        // Video Values
        public final static String HOW_NOW_ON = "Now on";
        public final static String HOW_PINCH = "Pinch";
        public final static String HOW_BUTTON = "Button";
        public final static String HOW_ROTATION = "Rotation";
        public final static String HOW_WATCH_BUTTON = "watch button";
        public final static String HOW_VIDEO_END = "Video end";

        public final static String TYPE_LIVESTREAM = "livestream";
        public final static String TYPE_TOP10MATCHES = "Top 10 matches";
        public final static String TYPE_TOP10RECAPS = "Top 10 recaps";
        public final static String TYPE_TOP10GOALS = "Top 10 goals";
        public final static String TYPE_GOALS_EU = "Goals EU";
        public final static String TYPE_GOALS_SA = "Goals SA";
        public final static String TYPE_UNKNOWN = "Unknown";

        public final static String VOD_TYPE_SUMMARY = "recap";
        public final static String VOD_TYPE_HIGHLIGHTS = "highlights";
        public final static String VOD_TYPE_GOAL = "goal";
        public final static String VOD_TYPE_FULL_MATCH = "fullmatch";

        //Settings Values
        public final static String LANGUAGE_UNKNOWN = "Unknown";
    }

    /**
     * Must run before any send. It stores the context and builds both trackers up front, so the
     * TRACKER_ALL loops find them even if nothing has asked for a tracker yet.
     */
    public static void initialise(Context context) {
        mAppContext = context;

        // Create the trackers up front
        getTracker(TRACKER_CAPITALS);
        getTracker(TRACKER_CUSTOMER);
    }

    /**
     * Returns the cached tracker for the code, building it on first use from the matching XML
     * config. For any other code, TRACKER_ALL included, no tracker is built: a stack trace is
     * printed instead of throwing, and null is returned. The Tracker-based send methods skip a
     * null tracker, so such a hit is dropped.
     */
    public static Tracker getTracker(int trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mAppContext);
            Tracker tracker = null;
            switch (trackerId) {
            case TRACKER_CAPITALS:
                tracker = analytics.newTracker(R.xml.fenralix_tracker);
                break;
            case TRACKER_CUSTOMER:
                tracker = analytics.newTracker(R.xml.ngsn_tracker);
                break;
            default:
                break;
            }
            if (tracker != null) {
                mTrackers.put(trackerId, tracker);
            } else {
                // The exception is thrown and caught at once only to print a stack trace; the
                // caller still gets null.
                try {
                    throw new Exception("TRACKER ID: " + trackerId + " IS NOT EXISTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Readable name used in the log lines of the int-based send methods. Unknown codes get a hint
     * text rather than an error.
     */
    public static String getTrackerName(int trackerId) {
        String name;
        switch (trackerId) {
        case TRACKER_CAPITALS:
            name = "The Capitals Tracker";
            break;
        case TRACKER_CUSTOMER:
            name = "Customer Tracker";
            break;
        case TRACKER_ALL:
            name = "All Trackers";
            break;
        default:
            name = "Unknown tracker, has it been declared in TrackingManager.getTrackerName()?";
            break;
        }

        return name;
    }

    /**
     * Sends one screen view to the tracker for the code, or one per cached tracker for
     * TRACKER_ALL. The Crashlytics key is set before sending, so it holds the last requested
     * screen even when no tracker sends it.
     */
    public static void sendView(int trackerCode, String sScreenName) {
        Log.i(TAG, "sendView to : " + getTrackerName(trackerCode));
        Crashlytics.setString("latest_analytics_view", sScreenName);

        if (trackerCode == TRACKER_ALL) {
            for (Tracker t : mTrackers.values()) {
                sendView(t, sScreenName);
            }
        } else {
            Tracker t = getTracker(trackerCode);
            sendView(t, sScreenName);
        }

    }

    /**
     * Lowercases the screen name, so "HOME" and "home" count as the same screen. A null tracker is
     * skipped, but sScreenName must not be null.
     */
    public static void sendView(Tracker tracker, String sScreenName) {
        Log.e(TAG, "sendView( " + sScreenName + " ) - by: " + tracker);
        if (tracker != null) {
            tracker.setScreenName(sScreenName.toLowerCase());
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Sends with an empty label and the value 0. Since neither is null, both are set on the hit.
     */
    public static void sendEvent(int trackerCode, String cat, String act) {
        sendEvent(trackerCode, cat, act, "", 0l);
    }

    /**
     * Joins the map into one label of key:value pairs separated by ", ". The counter leaves the
     * separator off the last pair, so {league=x, id=5} gives "league:x, id:5", though HashMap
     * order means the pair order is not fixed. An empty map gives "", a null value shows as
     * "null", and a null map throws.
     */
    public static void sendEvent(int trackerCode, String cat, String act, HashMap<String, String> labelMap) {

        String label = "";
        int i = 0;

        for (String key : labelMap.keySet()) {
            i++;
            label += key + ":" + labelMap.get(key) + (i == labelMap.size() ? "" : ", ");
        }

        sendEvent(trackerCode, cat, act, label);
    }

    /**
     * The value defaults to 0.
     */
    public static void sendEvent(int trackerCode, String cat, String act, String label) {
        sendEvent(trackerCode, cat, act, label, 0l);
    }

    /**
     * Works like sendView(int, String). It first records the event as a Crashlytics key such as
     * "C:watchlist, A:Add match to watchlist, L:..., V:0", before any lowercasing, then sends to
     * one tracker or to every cached one.
     */
    public static void sendEvent(int trackerCode, String cat, String act, String label, Long val) {
        Log.i(TAG, "sendEvent to : " + getTrackerName(trackerCode));
        Crashlytics.setString("latest_analytics_event", "C:" + cat + ", A:" + act + ", L:" + label + ", V:" + val);
        if (trackerCode == TRACKER_ALL) {
            for (Tracker t : mTrackers.values()) {
                sendEvent(t, cat, act, label, val);
            }
        } else {
            Tracker t = getTracker(trackerCode);
            sendEvent(t, cat, act, label, val);
        }
    }

    /**
     * Category and action are lowercased and must be non-null. Label and value are set only when
     * non-null, so null leaves them off the hit, while "" and 0 are sent.
     */
    public static void sendEvent(Tracker tracker, String cat, String act, String label, Long val) {
        Log.e(TAG, "sendEvent( C:" + cat + ", A:" + act + ", L:" + label + ", V:" + val + " ) - by: " + tracker);

        if (tracker != null) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
            builder.setCategory(cat.toLowerCase()).setAction(act.toLowerCase());

            if (label != null) {
                builder.setLabel(label.toLowerCase());
            }

            if (val != null) {
                builder.setValue(val);
            }

            tracker.send(builder.build());

        }
    }

    public static void startTimer() {
    }

    /**
     * Sends a timing hit with value 0 and, unlike the other send methods, does not lowercase its
     * texts or check the tracker for null.
     */
    public static void sendTimer(Tracker tracker, String cat, String name, String label) {
        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory(cat)
                .setValue(0)
                .setVariable(name)
                .setLabel(label)
                .build());
    }
}
