package com.elvano.bcore.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the module host's base class (the publisher's framework, no public artifact). The
 * host hands a module the app's start, init with the game's activity, callbacks of other modules,
 * calls by name and onDestroy; init keeps the activity and listener for the module.
 */
public abstract class BCoreModule {

    private Activity activity;
    private OnModuleListener listener;

    public abstract void attachBaseContext(Application app, Context context, String oChannel);

    public abstract void appOnCreate(Context context);

    public abstract Object callFunction(String name, Map<String, Object> map);

    public void init(Activity activity, Map<String, String> map, OnModuleListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onModuleCallback(String name, String info) {
    }

    public void onDestroy() {
    }

    public abstract String getModuleName();

    public abstract String getModuleVersion();

    public OnModuleListener getModuleListener() {
        return listener;
    }

    public Activity getActivity() {
        return activity;
    }
}
