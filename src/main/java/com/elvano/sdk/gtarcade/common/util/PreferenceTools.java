/*
 * Wraps SharedPreferences for one fixed private file and for any named file. Reads default to "",
 * 0 or false for missing keys. clear empties only the fixed file, so values saved through the
 * methods that take a file name survive it. Writes use apply, which updates memory at once and
 * writes to disk in the background. The exception is saveBoolean with now set.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own store (session values, cleared with each new session) and named stores that
 * outlive it.
 */
public class PreferenceTools {
    /**
     * Name of the fixed store; every method without a file parameter uses it.
     */
    private static final String FILE = "gtarcade_sdk";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context, FILE).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context, FILE).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context, FILE).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context, FILE).edit().putInt(key, value).apply();
    }

    public static void clear(Context context) {
        // Removes every key in the fixed file, however it was written.
        prefs(context, FILE).edit().clear().apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context, FILE).getBoolean(key, defValue);
    }

    /** now: written to disk before returning, else in the background. */
    public static void saveBoolean(Context context, String key, boolean value, boolean now) {
        SharedPreferences.Editor editor = prefs(context, FILE).edit().putBoolean(key, value);
        if (now) {
            // commit blocks until the write reaches disk and returns whether it succeeded; that
            // result is not used here.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * Differs from the other getBoolean by its parameters: (file, key) rather than (key, default).
     * The default here is always false.
     */
    public static boolean getBoolean(Context context, String file, String key) {
        return prefs(context, file).getBoolean(key, false);
    }

    public static void createSaveBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static void createSaveString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static String getSaveString(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }
}
