package com.mob;

import android.content.Context;

/**
 * Stand-in for Mob's SDK core (served only from Mob's own repository): keeps the app key and the
 * context the ShareSDK stand-in shares from.
 */
public class MobSDK {
    private static Context sContext;
    private static String sAppKey;

    public static synchronized void init(Context context, String appKey, String appSecret) {
        sContext = context.getApplicationContext();
        sAppKey = appKey;
    }

    /** The context given to init, null before; a key is needed too. */
    public static synchronized Context getContext() {
        return sAppKey == null || sAppKey.isEmpty() ? null : sContext;
    }
}
