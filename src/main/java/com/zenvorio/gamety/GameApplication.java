/*
 * Sets up the application process and installs MultiDex, then forwards each application lifecycle
 * event to the PluginManager singleton, but only in the main process. Every event is logged with
 * the process name in all processes. Utils.webviewSetPath also runs in every process.
 */
package com.zenvorio.gamety;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.mellerel.openapi.MelleRelApplication;

public class GameApplication extends MelleRelApplication {

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, right after the base context is attached, so that
        // classes from secondary dex files can load before the plugin hooks run.
        MultiDex.install(this);

        // Processes other than the main one skip all plugin callbacks here and in every later
        // lifecycle method.
        if(Utils.isMainProcess(this)) {
            Utils.log("BaseGameApplication MultiDex.install");
            PluginManager.getInstance().onApplicationAttachBaseContext(this, base);
        }
        Utils.log("BaseGameApplication attachBaseContext "+ Utils.getProcessName(this));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.log("BaseGameApplication onCreate "+ Utils.getProcessName(this));
        // Runs before the main-process check, so each process of the app sets the WebView path.
        Utils.webviewSetPath(this);
        if(Utils.isMainProcess(this))
            PluginManager.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.log("BaseGameApplication onConfigurationChanged "+ Utils.getProcessName(this));
        if(Utils.isMainProcess(this))
            PluginManager.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Utils.log("BaseGameApplication onTerminate "+ Utils.getProcessName(this));
        if(Utils.isMainProcess(this))
            PluginManager.getInstance().onApplicationTerminate(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Utils.log("BaseGameApplication onTrimMemory "+ Utils.getProcessName(this));
        if(Utils.isMainProcess(this))
            PluginManager.getInstance().onApplicationTrimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Utils.log("BaseGameApplication onLowMemory "+ Utils.getProcessName(this));
        if(Utils.isMainProcess(this))
            PluginManager.getInstance().onApplicationLowMemory(this);
    }
}
