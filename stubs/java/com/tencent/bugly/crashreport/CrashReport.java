package com.tencent.bugly.crashreport;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Bugly's crash reporting (its report service can't be reached from here): with a
 * BUGLY_APPID meta-data it logs every uncaught exception under that id, then hands the crash on
 * to the handler that was there before.
 */
public class CrashReport {
    private static boolean sInstalled;

    public static synchronized void initCrashReport(Context context) {
        final String appId;
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appId = meta == null ? null : meta.getString("BUGLY_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (appId == null || sInstalled) {
            Log.w("CrashReport", appId == null ? "no BUGLY_APPID meta-data" : "already installed");
            return;
        }
        sInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e("CrashReport", "crash in " + thread.getName() + " (app " + appId + ")", e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
