/*
 * Turns each battery broadcast into a JSON object of seven integer extras and publishes it in a
 * shared static field, which DeviceInfoUtil copies into its report.
 */
package com.elvano.bcore.module.collect.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the last battery state the system broadcast, for DeviceInfoUtil.deviceInfo. */
public class BatInfoReceiver extends BroadcastReceiver {

    /**
     * Each name is used both as the extra to read and as the JSON key, so the report uses the
     * platform's extra names.
     */
    private static final String[] EXTRAS = {BatteryManager.EXTRA_LEVEL, BatteryManager.EXTRA_SCALE,
            BatteryManager.EXTRA_STATUS, BatteryManager.EXTRA_PLUGGED, BatteryManager.EXTRA_TEMPERATURE,
            BatteryManager.EXTRA_VOLTAGE, BatteryManager.EXTRA_HEALTH};

    /** null until the first broadcast. */
    static volatile JSONObject battery;

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject state = new JSONObject();
        try {
            for (String extra : EXTRAS) {
                // An extra missing from the intent is stored as -1 rather than left out.
                state.put(extra, intent.getIntExtra(extra, -1));
            }
        } catch (JSONException e) {
            return;
        }
        // The object is published in one write only after it is complete, so a reader never sees
        // it half filled; on a JSONException the previous state stays.
        battery = state;
    }
}
