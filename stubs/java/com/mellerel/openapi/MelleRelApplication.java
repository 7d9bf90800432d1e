package com.mellerel.openapi;

import android.app.Application;
import android.content.Context;

import com.elvano.bcore.module.collect.CollectModule;

/** Stand-in for the publisher's sign-in and billing SDK (see MelleRel): its base Application. */
public class MelleRelApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CollectModule.getInstance().attachBaseContext(this, base, MelleRel.loadChannel(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CollectModule.getInstance().appOnCreate(this);
    }
}
