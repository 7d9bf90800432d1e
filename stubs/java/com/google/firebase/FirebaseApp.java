package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase (served only outside Maven Central, and its push backend can't be had):
 * the default app, which the instance-id and messaging stand-ins need initialised first.
 */
public class FirebaseApp {
    private static FirebaseApp sDefault;
    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefault == null) {
            sDefault = new FirebaseApp(context);
        }
        return sDefault;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefault == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return sDefault;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
