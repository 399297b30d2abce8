/*
 * Reads and writes typed values in one private SharedPreferences file. The SharedPreferences
 * object and a Gson instance are cached in static fields after first use. Each type has a Context
 * variant and a key-only variant. The key-only variants take their context from
 * App.getActiveActivity, so before the first cached lookup they need an active activity. Objects
 * are stored as JSON strings under the key plus JSON_POSTFIX.
 */
package com.elleno.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.elleno.App;

/**
 * This is a Wrapper class which uses the static SharedPreferences DB for storages preferences in the device.
 */
public class PrefUtils {


    /**
     * Cached on the first getPrefs call; after that the context passed to getPrefs is ignored.
     */
    private static SharedPreferences mPrefs;
    /**
     * Taken from App.gson the first time it is needed.
     */
    private static Gson mGson;

    public static final String PREFS_NAME = "NGSN.Prefs";
    public static final String JSON_POSTFIX = "_JSON_object";
    public static SharedPreferences getPrefs(Context ctx) {
        if (mPrefs == null) {
            // getSharedPreferences returns always a valid SharedPrefs object
            mPrefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return mPrefs;
    }

    public static Gson getGson() {
        if (mGson == null) {
            mGson = App.gson;
        }
        return mGson;
    }

    public static void setBooleanPref(Context ctx, String key, boolean value) {
        // commit writes synchronously, so each setter blocks the calling thread until the value is
        // written.
        PrefUtils.getPrefs(ctx).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanPref(Context ctx, String key,
                                         boolean defValue) {
        return PrefUtils.getPrefs(ctx).getBoolean(key, defValue);
    }

    public static void setBooleanPref(String key, boolean value) {
        setBooleanPref(App.getActiveActivity(), key, value);
    }

    public static boolean getBooleanPref(String key, boolean defValue) {
        return getBooleanPref(App.getActiveActivity(), key, defValue);
    }

    public static void setStringPref(Context ctx, String key, String value) {
        PrefUtils.getPrefs(ctx).edit().putString(key, value).commit();
    }

    public static String getStringPref(Context ctx, String key, String defValue) {
        return PrefUtils.getPrefs(ctx).getString(key, defValue);
    }

    public static void setStringPref(String key, String value) {
        setStringPref(App.getActiveActivity(), key, value);
    }

    public static String getStringPref(String key, String defValue) {
        return getStringPref(App.getActiveActivity(), key, defValue);
    }

    public static void setIntPref(Context ctx, String key, int value) {
        PrefUtils.getPrefs(ctx).edit().putInt(key, value).commit();
    }

    public static int getIntPref(Context ctx, String key, int defValue) {
        return PrefUtils.getPrefs(ctx).getInt(key, defValue);
    }

    public static void setIntPref(String key, int value) {
        setIntPref(App.getActiveActivity(), key, value);
    }

    public static void setLongPref(String key, long value) {
        setLongPref(App.getActiveActivity(), key, value);
    }

    public static void setLongPref(Context ctx, String key, long value) {
        PrefUtils.getPrefs(ctx).edit().putLong(key, value).commit();
    }

    public static long getLongPref(Context ctx, String key, long defValue) {
        return PrefUtils.getPrefs(ctx).getLong(key, defValue);
    }



    /**
     * Reads an int through getIntPref; a key stored with another type makes SharedPreferences
     * throw ClassCastException.
     */
    public static int getStringPref(String key, int defValue) {
        return getIntPref(App.getActiveActivity(), key, defValue);
    }

    /**
     * The JSON goes under the key plus JSON_POSTFIX, e.g. key user becomes user_JSON_object, so it
     * cannot collide with a plain pref under the same key.
     */
    public static void setObjectPref(Context ctx, String key, Object o) {
        String json = getGson().toJson(o);
        setStringPref(ctx, key + JSON_POSTFIX, json);
    }

    /**
     * Returns null when nothing is stored. Because the cast is unchecked, a wrong type parameter
     * fails only where the result is used.
     */
    public static <T> T getObjectPref(Context ctx, String key, Class clazz) {

        String json = getStringPref(ctx, key + JSON_POSTFIX, "");

        if (!json.equals("")) {
            T object = (T) getGson().fromJson(json, clazz);
            return object;
        }
        return null;
    }

    public static void setObjectPref(String key, Object o) {
        setObjectPref(App.getActiveActivity(), key, o);
    }

    public static <T> T getObjectPref(String key, Class clazz) {
        return (T) getObjectPref(App.getActiveActivity(), key, clazz);
    }



}
