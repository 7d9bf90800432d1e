package com.elvano.sdk.gtarcade.common.util;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionUtils {

    /** Whether the user should be told why the permission is asked for before it is asked. */
    public static boolean checkShow(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
