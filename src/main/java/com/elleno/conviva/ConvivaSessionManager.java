package com.elleno.conviva;

import android.content.Context;

import com.elleno.util.Log;

import java.util.Map;

/**
 * Holds the Conviva client, the player state manager and the one open session of the app. The
 * Conviva analytics service itself is not part of this build: sessions are only recorded here and
 * logged.
 */
public class ConvivaSessionManager {

    private static final String TAG = "ConvivaSessionManager";

    /**
     * The state of the player of the open session, as ConvivaPlayerAnalyticsInterface reports it.
     */
    public static class PlayerStateManager {
        private String mPlayerState = "STOPPED";

        public void setPlayerState(String playerState) {
            mPlayerState = playerState;
            Log.i(TAG, "player state: " + playerState);
        }

        public String getPlayerState() {
            return mPlayerState;
        }

        public void sendError(String error) {
            Log.i(TAG, "player error: " + error);
        }
    }

    /**
     * One viewing of one stream.
     */
    public static class Session {
        private final String mUrl;
        private final boolean mLive;
        private final String mAssetName;
        private final Map<String, String> mTags;

        Session(String url, boolean live, String assetName, Map<String, String> tags) {
            mUrl = url;
            mLive = live;
            mAssetName = assetName;
            mTags = tags;
        }

        public String getUrl() {
            return mUrl;
        }

        public boolean isLive() {
            return mLive;
        }

        public String getAssetName() {
            return mAssetName;
        }

        public Map<String, String> getTags() {
            return mTags;
        }
    }

    private static Context sContext;
    private static PlayerStateManager sPlayerStateManager;
    private static Session sSession;

    public static void initClient(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
            Log.i(TAG, "client initialised");
        }
    }

    public static void deinitClient() {
        cleanupConvivaSession();
        releasePlayerStateManager();
        sContext = null;
    }

    public static PlayerStateManager getPlayerStateManager() {
        if (sPlayerStateManager == null) {
            sPlayerStateManager = new PlayerStateManager();
        }
        return sPlayerStateManager;
    }

    public static void releasePlayerStateManager() {
        sPlayerStateManager = null;
    }

    /**
     * Ends an open session first. Without data the session has no tags.
     */
    public static void createConvivaSession(String url, ConvivaCustomValuesFactory.ConvivaData data) {
        cleanupConvivaSession();
        String assetName = data == null ? null : data.getAssetName();
        Map<String, String> tags = data == null ? null : data.getTags();
        if ((assetName == null || assetName.isEmpty()) && tags != null) {
            assetName = tags.get("match") != null ? tags.get("match") : tags.get("category");
        }
        sSession = new Session(url, data != null && data.isLive(), assetName, tags);
        Log.i(TAG, "session created: " + assetName + " " + url + " tags " + tags);
    }

    public static void cleanupConvivaSession() {
        if (sSession != null) {
            Log.i(TAG, "session ended: " + sSession.getUrl());
            sSession = null;
        }
    }

    /**
     * The open session, or null.
     */
    public static Session getSession() {
        return sSession;
    }
}
