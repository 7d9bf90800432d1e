package com.mellerel.openapi;

import android.app.Application;
import android.content.Context;

/** Stand-in for the publisher's sign-in and billing SDK (see MelleRel): its base Application. */
public class MelleRelApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MelleRel.loadChannel(base);
    }
}
