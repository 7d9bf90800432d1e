/*
 * Stand-in for the third-party anti-fraud SDK, which no registry serves. It gives this install
 * one device id, made on first use and kept across starts in its own preferences.
 */
package antifraud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class AntiFraud {

    private AntiFraud() {
    }

    /** This install's device id. */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("antifraud", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
