package com.elleno.util;

import android.os.Build;

import java.util.Random;

public class BaseUtils {

    private static final String TAG = "BaseUtils";


    /**
     * Get the UUID of the phone, generated locally and stored in the preferences.
     */
    public static String getUUID() {
        //generated locally
        String uuid = PrefUtils.getStringPref("pref_uuid", "");
        // The value is generated on the first call and persisted. Later calls return the stored
        // value.
        if (uuid.length() == 0) {
            new Random().nextInt(Integer.MAX_VALUE);
            // Format: a random int, the manufacturer and the model, joined by '|'.
            uuid = (int) (Math.random() * Integer.MAX_VALUE) + "|" + android.os.Build.MANUFACTURER + "|" + android.os.Build.MODEL;
            PrefUtils.setStringPref("pref_uuid", uuid);
        }

        return uuid;
    }

    public static boolean integerBetween(int x, int min, int max) {
        // Both bounds are inclusive: integerBetween(5, 1, 5) is true.
        return (x >= min && x <= max);
    }
}
