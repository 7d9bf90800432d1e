package com.elvano.android.framework.util;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Stand-in for the maker's framework (outside code, no public artifact): the device's web user
 * agent.
 */
public class OtherUtils {

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
