/*
 * Handles Google Cloud Messaging push: it gets and stores a registration id, reports it to the
 * push backend, subscribes the device to per-match topics, and turns incoming payloads into bus
 * events. register is the entry point. It checks Play services on the active activity and reads
 * the stored id through getRegistrationId. Only when no usable id is stored does it start
 * registerInBackground, which fetches an id, saves it with storeRegistrationId and posts it to the
 * backend. The id under pref_reg_id, with the app version saved beside it, is the shared state
 * that unregister, subscribe and unsubscribe read; an empty string is sent when none is stored.
 */
package com.elleno.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.newrelic.agent.android.NewRelic;
import com.elleno.App;
import com.elleno.activity.BaseActivity;
import com.elleno.bus.event.MatchNotificationSubscription;
import com.elleno.helper.NewRelicHelper;
import com.elleno.model.FixtureExtra;
import com.elleno.model.MatchNotification;
import com.elleno.model.Registration;
import com.elleno.model.body.SubscriptionBody;

import java.io.IOException;
import java.util.ArrayList;

import nl.fenralix.util.BaseUtils;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Provides helper methods for Google play service.
 */
public class GcmUtils {

    private static final String TAG = "GcmUtils";

    /**
     * Sender id passed to GoogleCloudMessaging.register whenever a new registration id is
     * requested.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Request code handed to the Play services error dialog so the activity can match its result.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Hash codes of notifications already posted to the bus in this process. It is static and
     * nothing in this class clears it, so a later payload whose MatchNotification has a recorded
     * hash code is dropped.
     */
    private static ArrayList<Integer> mPushedNotifications = new ArrayList<>();

    /**
     * Set by register and unregister; getRegistrationId passes it on to unregister when the app
     * version has changed.
     */
    static App mApplication;

    /**
     * Both are filled by register from the active activity; registerInBackground relies on mGCM
     * having been set first.
     */
    static GoogleCloudMessaging mGCM;
    static String mRegId;

    /**
     * Parses the payload and records a push metric for it. It posts the notification to the bus
     * only while the stored foreground flag is true, and at most once per hash code. Any
     * exception, including a parse failure, is logged and swallowed, so a push handled in the
     * background never throws out of here.
     */
    public static void sendHighlightNotification(Context ctx, String json) {
        try {
            Log.toExternalFile("pushlog", "Received gcm push with payload " + json);
            MatchNotification matchNotification = App.gson.fromJson(json, MatchNotification.class);
            NewRelic.recordMetric(NewRelicHelper.getName(matchNotification), "push", 0);

            // The foreground flag defaults to false, so a missing preference suppresses delivery.
            if (PrefUtils.getBooleanPref(ctx, "pref_app_foreground", false) && mPushedNotifications != null && matchNotification != null && !mPushedNotifications.contains(matchNotification.hashCode())) {
                App.getBus().post(matchNotification);
                // The hash is recorded only after the bus post returns, so a post that throws
                // leaves the payload free to be delivered again.
                mPushedNotifications.add(matchNotification.hashCode());
                Debug.print("Notification", "Received notification with json body: " + json);
            }
        } catch(Exception e) {
            Log.e(TAG, "Failed to deliver message, but should not crash in case app is in background!");
        }
    }

    /**
     * Without an active activity nothing is registered, but the application reference is still
     * stored.
     */
    public static void register(App app) {
        mApplication = app;
        Log.toExternalFile("pushlog", "Register for gcm");
        BaseActivity a = App.getActiveActivity();
        if (a != null) {
            if (checkPlayServices(a)) {
                mGCM = GoogleCloudMessaging.getInstance(a);
                mRegId = getRegistrationId(a);

                // getRegistrationId returns an empty string both when no id is stored and when the
                // app version changed, so either case leads to a fresh registration.
                if (mRegId.isEmpty()) {
                    registerInBackground(a);
                } else {

                    Log.toExternalFile("pushlog", "Already has valid GCM Reg id: " + mRegId);
                }

            } else {
                Log.toExternalFile("pushlog", "Register for gcm failed: Device has no Google play services (GPS)");
            }

        }
    }

    /**
     * Asks the backend to drop the stored id and does nothing when none is stored; the id itself
     * stays in pref_reg_id.
     */
    public static void unregister(App app) {
        String regId = PrefUtils.getStringPref("pref_reg_id", "");

        if (!regId.isEmpty()) {
            mApplication = app;
            App.getPushService().unregister(regId, new Callback<Void>() {

                @Override
                public void success(Void result, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }

            });
        }
    }

    /**
     * Runs the blocking GCM register call off the main thread. The new id is stored locally before
     * the backend post, so it stays stored even if that post fails. An IOException from GCM skips
     * both storing and posting.
     */
    private static void registerInBackground(final BaseActivity a) {
        Log.toExternalFile("pushlog", "Register for new GCM Reg id");

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                try {
                    String regId = mGCM.register(SENDER_ID);

                    Registration registration = new Registration(regId);
                    storeRegistrationId(a, regId);
                    App.getPushService().register(registration, new Callback<Registration>() {
                        @Override
                        public void success(Registration registration, Response response) {
                            Log.toExternalFile("pushlog", "Posting register to backend succeeded");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.toExternalFile("pushlog", "Posting register to backend failed: " + error);
                        }
                    });
                } catch (IOException ex) {
                    Log.toExternalFile("pushlog", "IOException: " + ex);
                }

                // The task result is unused; outcomes are reported only through the push log.
                return null;
            }
        }.execute(null, null, null);

    }

    /**
     * Returns the stored id only if it was saved under the current app version. A missing version
     * reads as Integer.MIN_VALUE and so also counts as a mismatch. Example: an id saved at version
     * 12 with the app now at 13 gives 12 != 13, so the old id is unregistered, an empty string is
     * returned, and register fetches a new id.
     */
    private static String getRegistrationId(Context context) {
        String registrationId = PrefUtils.getStringPref("pref_reg_id", "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            Log.toExternalFile("pushlog", "GCM Reg id not found");
            return "";
        }
        // If the app version changed since the registration ID was stored,
        // unregister it and report no registration ID.
        int registeredVersion = PrefUtils.getIntPref(context, "pref_app_version", Integer.MIN_VALUE);
        int currentVersion = BaseUtils.getAppVersion(context);
        if (registeredVersion != currentVersion) {
            unregister(mApplication);
            Log.i(TAG, "App version changed.");
            Log.toExternalFile("pushlog", "App version changed, reset current GCM Regid");
            return "";
        }
        return registrationId;
    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable error also shows the Play
     * services dialog on the given activity; any other error is only logged.
     */
    public static boolean checkPlayServices(BaseActivity a) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(a);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, a,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    static void storeRegistrationId(Context context, String regId) {
        // The version is saved beside the id so getRegistrationId can detect an app update.
        int appVersion = BaseUtils.getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        PrefUtils.setStringPref("pref_reg_id", regId);
        PrefUtils.setIntPref("pref_app_version", appVersion);
    }

    /**
     * Subscribes to the given match notifications
     *
     * @param ctx
     * @param id                   The match id to subscribe
     * @param isFromWatchlist      Indicate if this is triggered from watchlist
     * @param fixtureExtra         Stored locally when the subscription succeeds
     */
    public static void subscribeMatchNotifications(final Context ctx, final int id, final FixtureExtra fixtureExtra, final boolean isFromWatchlist) {
        Log.toExternalFile("pushlog", "Subscribe notifications for match id: " + id + (isFromWatchlist ? " (watchlist)" : " (notification overview)"));
        // The backend takes a list of topic strings, and a match becomes one topic equal to its
        // id, e.g. id 42 becomes ["42"].
        ArrayList<String> topics = new ArrayList<String>();
        topics.add(String.valueOf(id));
        SubscriptionBody data = new SubscriptionBody(topics);

        // Uses whatever id is stored, or an empty string if registration never completed.
        App.getPushService().subscribe(PrefUtils.getStringPref("pref_reg_id", ""), data, new Callback<Registration>() {
            @Override
            public void success(Registration registration, Response response) {
                Log.toExternalFile("pushlog", "Subscribe successful for id: " + id);
                App app = (App) ctx.getApplicationContext();
                // The fixture extra is saved locally only after the backend accepts the
                // subscription, so local state follows the server.
                App.getFixtureExtraDao().create(fixtureExtra);
                // The same event is posted on success and on failure, so listeners refresh either
                // way.
                App.getBus().post(new MatchNotificationSubscription());


            }

            @Override
            public void failure(RetrofitError error) {
                Log.toExternalFile("pushlog", "Subscribe failed for id: " + id);
                App.getBus().post(new MatchNotificationSubscription());

            }
        });
    }

    /**
     * Unsubscribe from the given match notifications
     *
     * @param ctx
     * @param id                   The match id to unsubscribe
     * @param isFromWatchlist      Indicate if this is triggered from watchlist
     * @param fixtureExtra         Removed locally when the unsubscription succeeds
     */
    public static void unsubscribeMatchNotifications(final Context ctx, final int id, final FixtureExtra fixtureExtra, final boolean isFromWatchlist) {
        Log.toExternalFile("pushlog", "Unsubscribe notifications for match id: " + id + (isFromWatchlist ? " (watchlist)" : " (notification overview)"));
        ArrayList<String> topics = new ArrayList<String>();

        topics.add(String.valueOf(id));
        final SubscriptionBody data = new SubscriptionBody(topics);

        App.getPushService().unsubscribe(PrefUtils.getStringPref("pref_reg_id", ""), data, new Callback<Registration>() {
            @Override
            public void success(Registration registration, Response response) {
                Log.toExternalFile("pushlog", "Unsubscribe successful for id: " + id);
                App app = (App) ctx.getApplicationContext();
                // Mirrors subscribe: the local fixture extra is deleted only when the backend
                // confirms.
                App.getFixtureExtraDao().delete(fixtureExtra);
                App.getBus().post(new MatchNotificationSubscription());
            }

            @Override
            public void failure(RetrofitError error) {
                Log.toExternalFile("pushlog", "Unsubscribe failed for id: " + id);
                App.getBus().post(new MatchNotificationSubscription());
            }
        });
    }
}
