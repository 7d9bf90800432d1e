/*
 * Thin wrappers over one private SharedPreferences file. Reads return defaults for missing keys.
 * Writes use apply, so a value is visible to reads at once but reaches disk in the background.
 */
package com.elvano.bcore.module.collect.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The module's stored values (token, expiry, ids); a missing string is "", a missing long 0. */
public class SPTools {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bcore_collect", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
