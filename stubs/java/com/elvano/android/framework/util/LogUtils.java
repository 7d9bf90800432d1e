package com.elvano.android.framework.util;

import android.util.Log;

/**
 * Stand-in for the maker's framework (outside code, no public artifact): the library's log.
 */
public class LogUtils {

    public static boolean allowE = true;

    public static void d(String msg) {
        Log.d("LogUtils", msg);
    }
}
