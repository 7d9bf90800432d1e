package com.mellerel.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.collect.CollectModule;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the publisher's sign-in and billing SDK (no public artifact, and a sign-in and
 * billing service is not rebuilt). It answers through the listener in the form SDK.java parses.
 */
public class MelleRel {

    /** The channel configuration the publisher ships with the app (assets/mellerel_channel.json). */
    static final String CHANNEL_FILE = "mellerel_channel.json";

    public static final Lifecycle lifecycle = new Lifecycle();

    static Context sContext;
    static JSONObject sChannel = new JSONObject();

    /** Called by MelleRelApplication: reads the channel configuration and returns it as text. */
    static String loadChannel(Context context) {
        sContext = context;
        try (InputStream in = context.getAssets().open(CHANNEL_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            String text = out.toString("UTF-8");
            sChannel = new JSONObject(text);
            return text;
        } catch (IOException | JSONException e) {
            return "{}";
        }
    }

    public static void init(Activity activity, OnMelleRelListener listener) {
        CollectModule.getInstance().init(activity, new HashMap<String, String>(), null);
        // At home the modules wait for the privacy consent, which the game's own gate took before init.
        if (!BCoreUrls.getInstance().isForeign()) CollectModule.getInstance().onModuleCallback("checkPAStatus", "{\"code\":1}");
    }

    public static void invoke(String module, String func, Map<String, String> params) {
    }

    public static String invokeString(String module, String func, Map<String, ?> params) {
        if ("getValue".equals(func) && params != null) {
            // The module's value for the key, from the channel configuration.
            JSONObject values = sChannel.optJSONObject(module);
            return values == null ? null : values.optString(String.valueOf(params.get("key")), null);
        }
        return null;
    }

    public static boolean invokeBool(String module, String func, Map<String, String> params) {
        return false;
    }

    /** The activity lifecycle the SDK is told of. */
    public static class Lifecycle {
        public void onStart() {
        }

        public void onResume() {
        }

        public void onPause() {
        }

        public void onStop() {
        }

        public void onRestart() {
        }

        public void onNewIntent(Intent intent) {
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void onSaveInstanceState(Bundle outState) {
        }

        public void onConfigurationChanged(Configuration newConfig) {
        }

        public void onDestroy() {
            CollectModule.getInstance().onDestroy();
        }
    }
}
