package com.elvano.android.framework.util;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Stand-in for the maker's framework (outside code, no public artifact): the device's web user
 * agent, or the JVM's http.agent when the web view has none.
 */
public class OtherUtils {

    public static String getUserAgent(Context context) {
        String agent = null;
        try {
            agent = WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            // no web view provider on this device
        }
        if (agent == null) {
            agent = System.getProperty("http.agent", "");
        }
        return agent;
    }
}
