/*
 * Writes to Android's log under one fixed tag, and debugLog writes only when the game's debug
 * setting is on.
 */
package com.elvano.sdk.gtarcade.module.base;

import android.util.Log;

import com.elvano.sdk.gtarcade.SdkManager;

public class GtaLog {
    private static final String TAG = "GtaSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /** Logged only when the game runs in debug mode. */
    public static void debugLog(String msg) {
        // Reads the flag at each call, so a change to debug takes effect at once.
        if (SdkManager.getInstance().getConfig().isDebug()) {
            Log.d(TAG, msg);
        }
    }
}
