/*
 * Shows a short toast from any thread by posting it to the main thread's looper.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /** Shows the message on the main thread. */
    public static void show(final Context context, final String msg) {
        // Posting means the toast appears later, after show has returned.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }
}
