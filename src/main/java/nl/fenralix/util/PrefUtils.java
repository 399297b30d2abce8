package nl.fenralix.util;

import android.content.Context;

/**
 * Key-only preferences. The storage is com.elleno.util.PrefUtils; init caches its
 * SharedPreferences with the application context, so these calls work before any activity exists.
 */
public class PrefUtils {

    public static void init(Context ctx) {
        com.elleno.util.PrefUtils.getPrefs(ctx.getApplicationContext());
    }

    public static void setBooleanPref(String key, boolean value) {
        com.elleno.util.PrefUtils.setBooleanPref(key, value);
    }

    public static boolean getBooleanPref(String key, boolean defValue) {
        return com.elleno.util.PrefUtils.getBooleanPref(key, defValue);
    }

    public static void setStringPref(String key, String value) {
        com.elleno.util.PrefUtils.setStringPref(key, value);
    }

    public static String getStringPref(String key, String defValue) {
        return com.elleno.util.PrefUtils.getStringPref(key, defValue);
    }
}
