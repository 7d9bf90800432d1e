/*
 * Every reportLogin and reportRegister overload funnels into report, which ignores the Context and
 * prints one line, with any code, msg or uuid not passed shown as "null".
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service the SDK reports login and register events to (no public
 * artifact): each event is written to the log. level: 0 page reached, 1 click, 2 result.
 */
public class GtaAnalysisUtils {
    private static final GtaAnalysisUtils INSTANCE = new GtaAnalysisUtils();

    public static GtaAnalysisUtils getInstance() {
        return INSTANCE;
    }

    public void reportLogin(Context context, String desc, String type, String event, String level) {
        report("login", desc, type, event, level, null, null, null);
    }

    public void reportLogin(Context context, String desc, String type, String event, String level, String code, String msg) {
        report("login", desc, type, event, level, code, msg, null);
    }

    public void reportLogin(Context context, String desc, String type, String event, String level, String code, String msg, String uuid) {
        report("login", desc, type, event, level, code, msg, uuid);
    }

    public void reportRegister(Context context, String desc, String type, String event, String level) {
        report("register", desc, type, event, level, null, null, null);
    }

    public void reportRegister(Context context, String desc, String type, String event, String level, String code, String msg) {
        report("register", desc, type, event, level, code, msg, null);
    }

    private void report(String kind, String desc, String type, String event, String level, String code, String msg, String uuid) {
        Log.d("GtaAnalysis", kind + " " + type + "/" + event + " level=" + level + " code=" + code + " msg=" + msg + " uuid=" + uuid + " (" + desc + ")");
    }
}
