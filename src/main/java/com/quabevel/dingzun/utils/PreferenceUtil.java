/*
 * Every method fetches the same private preference file from the application instance on each
 * call. Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background, so a read right after a put already sees the new value.
 */
package com.quabevel.dingzun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quabevel.dingzun.App;

/**
 * One preference file for the whole app, reached through App.getInstance().
 */
public class PreferenceUtil {

    private static final String NAME = "dingzun";

    private static SharedPreferences getSp() {
        // Requires App.getInstance() to be set, which means it can only run once the application
        // object exists.
        return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key is absent.
     */
    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void put(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    /**
     * Returns defValue when the key is absent.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
