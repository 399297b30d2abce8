/*
 * Collects the app's shared constants into nested static classes: preference key names, action
 * names, intent extra keys, durations and refresh intervals in milliseconds, crash-report keys, a
 * fixed set of match ids, and coachmark tags with their thresholds. None of it holds instance
 * state, and every member is reached statically. Two static initializers fill the mutable maps
 * SHOW_SCREENBUG and ERRORS_GEOFENCING when the class loads, so any code reading them sees their
 * entries from first use.
 */
package com.elleno;

import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseBooleanArray;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class C {

    public static final float DEFAULT_MAX_BANNER_ALPHA = 0.8f;

    /**
     * Public and not final, so any caller can change or replace it. SparseBooleanArray.get returns
     * false for an absent key, so the two explicit false entries give the same get result as
     * having no entry, but they still count in size() and keyAt().
     */
    public static SparseBooleanArray SHOW_SCREENBUG = new SparseBooleanArray();

    static {
        SHOW_SCREENBUG.put(9, false);
        SHOW_SCREENBUG.put(10, false);
    }

    public static final class Const {
        public static final boolean DEBUG = false;
        public static final boolean CLUB_FEATURE_ENABLED = true;

        public static final String LOG_TAG = "ngsn";
        public static final String LOG_TAG_PUSH = "pushlog";

        public static final Uri URI_SPLASH_VIDEO = Uri.parse("android.resource://com.elleno/" + R.raw.splash_movie);

        /**
         * The pattern gives ten digits, from year down to hour, in the default time zone and
         * locale. SimpleDateFormat keeps working state in the instance, so calls on this shared
         * object from several threads must not overlap.
         */
        public static final SimpleDateFormat SDF_CHANNELS = new SimpleDateFormat("yyyyMMddHH");

	    public static final String GTM_CONTAINER = "GTM-T2734V";
        public static final String KEY_WATCH_LIST = "WatchList";
        public static final String KEY_NOTIFICATION = "Notification";
        public static final String KEY_HUB_ORDER = "HubOrber";

    }

    public static final class Prefs {

        /**
         * Each key must stay distinct, since two constants with one value would address the same
         * entry. All values in this class differ.
         */
        public static final String PREF_LOCALE = "pref_locale";
        public static final String PREF_ENVIRONMENT = "pref_environment";
        public static final String PREF_SPLASH = "pref_splash";
        public static final String PREF_AUTO_LOGIN = "pref_auto_login";
        public static final String PREF_AUTO_LOGIN_MODE = "pref_auto_login_mode";
        public static final String PREF_REFRESH_TOKEN = "pref_refresh_token";
        public static final String PREF_ACCESS_TOKEN = "pref_access_token";
        public static final String PREF_UUID = "pref_uuid";
        public static final String PREF_PUSH = "pref_push";
        public static final String PREF_ME = "pref_me";
        public static final String PREF_ACCOUNT_CREATED_FB = "pref_account_created_fb";
        public static final String PREF_ACCOUNT_CREATED_GO = "pref_account_created_go";
        public static final String PREF_ANIMATIONS = "pref_animations";
        public static final String PREF_RATINGS = "pref_ratings";
        public static final String PREF_RATINGS_COUNT = "pref_ratings_count";
        public static final String PREF_REG_ID = "pref_reg_id";
        public static final String PREF_APP_VERSION = "pref_app_version";
        public static final String PREF_SOUNDS = "pref_sounds";
        public static final String PREF_APP_FOREGROUND = "pref_app_foreground";
        public static final String PREF_APP_FOREGROUND_MATCH_ID = "pref_app_foreground_match_id";
        public static final String PREF_COACHMARKS = "pref_coachmarks";
        public static final String PREF_STARTUP_LEAGUES = "pref_added_leagues_at_startup";
        public static final String PREF_COACHMARK_VISIBLE = "pref_coachmark_visible";
        public static final String PREF_ENDPOINTS = "pref_endpoints";
    }

    public static final class Actions {
        public static final String ACTION_MATCH_ENDED = "match_ended";
        public static final String ACTION_MATCH_STARTED = "match_started";
        public static final String ACTION_UPDATE_REFRESH_TIMER = "match_refresh_timer";
        public static final String ACTION_REFRESH_TOKEN = "refresh_token";
    }

    public static final class Extra {
        public static final String SESSION_EXPIRED = "session_expired_extra";
        public static final String ID = "id";
        public static final String ALARM_ID = "alarm_id";
        public static final String ALARM_MILLIS = "alarm_when";
        public static final String ALARM_TEAM_A = "team_a";
        public static final String ALARM_TEAM_B = "team_b";
        public static final String ALARM_DATA = "alarm_data";
        public static final String FB_LOGOUT = "extra_fb_logout";
        public static final String GPLUS_LOGOUT = "extra_gplus_logout";
        public static final String DEEPLINK_MATCH_ID = "extra_deeplink_match";

        /**
         * Distinct int codes for the three logout kinds, separate from the string extra keys
         * above.
         */
        public static final int LOGOUT_NORMAL = 0;
        public static final int LOGOUT_FB = 1;
        public static final int LOGOUT_GPLUS = 2;
    }

    public static final class Uris {
        /**
         * Created with NO_MATCH as the root code, so match() returns NO_MATCH (-1) for any URI not
         * added below.
         */
        public static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        public static final int MATCH = 1;

        static {
            matcher.addURI("match", "#", MATCH);
        }
    }

    public static final class Duration {

        /**
         * Plain ints in milliseconds: 15000 is 15 s and 400 is 0.4 s.
         */
        public static final int AUTO_HIDE_NOTIFICATION = 15000;
        public static final int SINGLE_COMPETITION = 400;
        public static final int REMOVED_LAST_LEAGUE = 400;
        /**
         * 2 * 60 * 60 * 1000 is computed in int arithmetic as 7,200,000, well under
         * Integer.MAX_VALUE, and then widened to long.
         */
        public static final long WATCHLIST_REMOVE_TIME = 2 * 60 * 60 * 1000;    //...2 hours
        public static final long ORIENTATION_LISTENER_DISABLED_TIME = 3 * 1000;    //...3 seconds
    }

    public static final class SERVICE_REFRESH_TIME {
        /**
         * Milliseconds: 60 * 1000 = 60,000 (one minute), 30 * 1000 = 30,000 (30 s), and 600 * 1000
         * = 600,000 (ten minutes) for standings and playlist.
         */
        public static final int MATCHES = 60 * 1000;
        public static final int HUB = 30 * 1000;
        public static final int MATCH = 30 * 1000;
        public static final int LEAGUE = 30 * 1000;
        public static final int STANDINGS = 600 * 1000;
        public static final int PLAYLIST = 600 * 1000;
        public static final int WATCHLIST = 30 * 1000;
        public static final int WATCHCENTER = 30 * 1000;
    }

    public static final String ERROR_GEOFENCING_NO_ACCESS = "GeofencingNoAccess";
    public static final String ERROR_GEOFENCING_LOOKUP_ERROR = "GeofencingLookupError";

    /**
     * Maps error code strings to string resource ids. Both codes map to the same resource, so
     * either code gives the same message. get with any other key returns null, which throws
     * NullPointerException if unboxed straight to int.
     */
    public static HashMap<String, Integer> ERRORS_GEOFENCING = new HashMap<>();

    static {
        ERRORS_GEOFENCING.put(ERROR_GEOFENCING_NO_ACCESS, R.string.tag_error_geofencing_no_access);
        ERRORS_GEOFENCING.put(ERROR_GEOFENCING_LOOKUP_ERROR, R.string.tag_error_geofencing_no_access);
    }

    public static final class CrashlyticsKeys {

        public static final String TAG_PLAYLIST_TYPE    = "playlist_type";
        public static final String TAG_GA_EVENT         = "latest_analytics_event";
        public static final String TAG_GA_VIEW          = "latest_analytics_view";
        public static final String TAG_LATEST_STREAM    = "latest_stream";
        public static final String TAG_LATEST_VIDEO_ID  = "latest_video_id";
        public static final String TAG_MATCHID          = "match_id";
        public static final String TAG_ENVIRONMENT		= "api_environment";
        public static final String TAG_LATEST_FIXTURE_REFRESH	= "latest_watchlistrefresh_fixture_id";

    }

    public static final class FAKE_MATCH {
        public static final boolean ENABLED = true;
        public static final long MATCH_ID = 8499L;
        /**
         * final fixes only the array reference; any caller can still reassign its four boxed
         * elements.
         */
        public static final Long[] IDS = { 4537L, 4549L, 4547L, 4543L };

        public static final boolean IS_LIVE = true;
        public static final boolean HAS_LIVESTREAMS = true;
    }

    public final static class COACHMARKS {

        public static final String TAG_TOPMATCH = "top match";
        public static final String TAG_WATCHLIST = "watchlist";
        public static final String TAG_MATCH_OVERVIEW = "highlights";
        public static final String TAG_CHROMECAST = "chromecast";
        public static final String TAG_LEAGUES_ARRANGE = "arrange leagues";
        public static final String TAG_LEAGUES_ADD = "add league";
        public static final String TAG_WATCHCENTER = "watchcenter";
        public static final String TAG_SWIPE = "swipe left show leagues";
        public static final String TAG_LINEUP = "lineup";

        public static final int SHOWAFTER_TOPMATCH = 0;
        public static final int SHOWAFTER_WATCHLIST = 0;
        public static final int SHOWAFTER_MATCH_OVERVIEW = 0;
        public static final int SHOWAFTER_CHROMECAST = 0;
        public static final int SHOWAFTER_LEAGUES_ARRANGE = 1;
        public static final int SHOWAFTER_LEAGUES_ADD = 1;
        public static final int SHOWAFTER_WATCHCENTER = 2;
        public static final int SHOWAFTER_SWIPE = 3;
        public static final int SHOWAFTER_LINEUP = 10;



    }

}
