/*
 * Decides whether the app runs on an emulator from Build fields alone, through one eagerly created
 * instance that getSingleInstance returns; isEmulator never reads its Context.
 */
package com.zenvorio.thirdparty;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a device by its build properties.
 */
public class EmulatorCheckUtil {
    private static final EmulatorCheckUtil mInstance = new EmulatorCheckUtil();

    private EmulatorCheckUtil() {
    }

    public static EmulatorCheckUtil getSingleInstance() {
        return mInstance;
    }

    public boolean isEmulator(Context context) {
        // String.valueOf turns a null Build field into "null", so the checks below never meet
        // null; only hardware is lowercased, and the other matches are case-sensitive.
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase();
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || product.startsWith("sdk") || product.contains("emulator")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox");
    }
}
