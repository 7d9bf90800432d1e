/*
 * Application subclass that relays process lifecycle callbacks to the PluginManager singleton.
 * MultiDex.install runs right after the superclass attach and before any plugin call, because
 * classes outside the primary dex cannot load until it has run. Attach and onCreate forward in
 * every process, and onCreate calls Utils.webviewSetPath before the plugin callback.
 * Configuration, terminate, trim-memory and low-memory events forward only when
 * Utils.isMainProcess is true.
 */
package com.zenvorio.gamety;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

public class BaseGameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        Utils.log("BaseGameApplication MultiDex.install");
        PluginManager.getInstance().onApplicationAttachBaseContext(this,base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.webviewSetPath(this);
        PluginManager.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (Utils.isMainProcess(this))
        {
            PluginManager.getInstance().onApplicationConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        if (Utils.isMainProcess(this))
        {
            PluginManager.getInstance().onApplicationTerminate(this);
        }
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        if (Utils.isMainProcess(this))
        {
            PluginManager.getInstance().onApplicationTrimMemory(this, level);
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (Utils.isMainProcess(this))
        {
            PluginManager.getInstance().onApplicationLowMemory(this);
        }
    }
}
