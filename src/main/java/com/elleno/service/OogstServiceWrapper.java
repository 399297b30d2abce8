package com.elleno.service;

import com.elleno.model.Fixture;
import com.elleno.util.Log;

/**
 * Reports logins and match views to the Oogst statistics service. That outside service is not
 * part of this build: each report is only logged. Never throws and never blocks the caller.
 */
public class OogstServiceWrapper {

    private static final String TAG = "OogstServiceWrapper";

    /**
     * @param loginType "regular", "facebook" or "google"
     */
    public static void postUserLogin(String loginType) {
        Log.i(TAG, "user login: " + loginType);
    }

    public static void postMatchView(Fixture fixture) {
        Log.i(TAG, "match view: " + (fixture == null ? "" : String.valueOf(fixture.getId())));
    }
}
