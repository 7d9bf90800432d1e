package com.mellerel.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.collect.CollectModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the publisher's sign-in and billing SDK (no public artifact, and a sign-in and
 * billing service is not rebuilt). It answers through the listener in the form SDK.java parses:
 * {"code":1 on success,"msg":..,"data":..}, posted to the main thread as the SDK would.
 * Sign-in signs in this device's own guest account (made once, kept in the stand-in's
 * preferences); pay answers unpaid unless a test called setPaid(true); getProductsInfo answers
 * from the configuration's product list; exit asks the player.
 */
public class MelleRel {

    /** The channel configuration the publisher ships with the app (assets/mellerel_channel.json). */
    static final String CHANNEL_FILE = "mellerel_channel.json";

    /** The stand-in's own store: this device's account and ids. */
    static final String PREFS = "mellerel_standin";

    public static final Lifecycle lifecycle = new Lifecycle();
    /** Every invoke the game made, as "module.func {params}", in order; tests read it. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    static Context sContext;
    static JSONObject sChannel = new JSONObject();
    static Activity sActivity;
    static OnMelleRelListener sListener;
    static boolean sPaid = false;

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

    /** Answers ("platform","init"): success once the channel configuration names the SDK's modules. */
    public static void init(Activity activity, OnMelleRelListener listener) {
        CollectModule.getInstance().init(activity, new HashMap<String, String>(), null);
        // At home the modules wait for the privacy consent, which the game's own gate took before init.
        if (!BCoreUrls.getInstance().isForeign()) CollectModule.getInstance().onModuleCallback("checkPAStatus", "{\"code\":1}");
        sActivity = activity;
        sListener = listener;
        if (sChannel.optJSONArray("sdk_list") == null) {
            answer("platform", "init", 0, "no channel configuration", null);
        } else {
            answer("platform", "init", 1, "", null);
        }
    }

    /** Only tests call this: makes the next payments succeed (true) or stay unpaid (false). */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static void invoke(String module, String func, Map<String, String> params) {
        calls.add(module + "." + func + (params == null ? "" : " " + new TreeMap<String, String>(params)));
        if (!"platform".equals(module) || sActivity == null) {
            return;
        }
        SharedPreferences prefs = prefs();
        boolean signedIn = prefs.getBoolean("signed_in", false);
        if ("login".equals(func) || "openLoginPage".equals(func)) {
            String userId = prefs.getString("user_id", null);
            if (userId == null) {
                userId = String.valueOf(100000 + (UUID.randomUUID().getLeastSignificantBits() & 0x7ffffff));
                prefs.edit().putString("user_id", userId).putBoolean("guest", true).commit();
            }
            prefs.edit().putBoolean("signed_in", true).commit();
            JSONObject user = new JSONObject();
            put(user, "user_id", userId);
            JSONObject data = new JSONObject();
            put(data, "osdk_ticket", UUID.randomUUID().toString());
            put(data, "userinfo", user);
            answer(module, "login", 1, "", data);
        } else if ("logout".equals(func)) {
            prefs.edit().putBoolean("signed_in", false).commit();
            answer(module, func, signedIn ? 1 : 0, signedIn ? "" : "not signed in", null);
        } else if ("pay".equals(func)) {
            if (!signedIn || params == null || params.get("productId") == null) {
                answer(module, func, 0, signedIn ? "no product" : "not signed in", null);
                return;
            }
            String orderId = UUID.randomUUID().toString().replace("-", "");
            answer(module, "payOrderId", 1, "", orderId);
            answer(module, func, sPaid ? 1 : 0, sPaid ? "" : "unpaid", sPaid ? orderId : null);
        } else if ("guestUpgrade".equals(func)) {
            boolean guest = signedIn && prefs.getBoolean("guest", false);
            if (guest) {
                prefs.edit().putBoolean("guest", false).commit();
            }
            answer(module, func, guest ? 1 : 0, guest ? "" : "not a guest account", null);
        } else if ("getProductsInfo".equals(func)) {
            // The details of the asked ids (comma-separated) that the channel's product list holds.
            List<String> ids = Arrays.asList(String.valueOf(params.get("products")).split(","));
            JSONArray known = sChannel.optJSONArray("products");
            JSONArray found = new JSONArray();
            for (int i = 0; i < known.length(); i++) {
                if (ids.contains(known.optJSONObject(i).optString("id"))) found.put(known.optJSONObject(i));
            }
            boolean any = found.length() > 0;
            answer(module, func, any ? 1 : 0, any ? "" : "no such product", any ? found : null);
        } else if ("exit".equals(func)) {
            confirmExit();
        }
    }

    /** The SDK's exit dialog: Exit answers code 1, Cancel code 0. */
    static void confirmExit() {
        new AlertDialog.Builder(sActivity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer("platform", "exit", 1, "", null);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer("platform", "exit", 0, "cancelled", null);
                    }
                })
                .setCancelable(false)
                .show();
    }

    static SharedPreferences prefs() {
        return (sContext != null ? sContext : sActivity).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Posts {"code":..,"msg":..,"data":..} to the listener on the main thread. */
    static void answer(final String module, final String func, int code, String msg, Object data) {
        final OnMelleRelListener listener = sListener;
        if (listener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        put(result, "code", code);
        put(result, "msg", msg);
        if (data != null) {
            put(result, "data", data);
        }
        final String text = result.toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onMelleRel(module, func, text);
            }
        });
    }

    public static String invokeString(String module, String func, Map<String, ?> params) {
        if ("getValue".equals(func) && params != null) {
            // The module's value for the key, from the channel configuration.
            JSONObject values = sChannel.optJSONObject(module);
            return values == null ? null : values.optString(String.valueOf(params.get("key")), null);
        }
        if ("tools".equals(module) && "getIMSIValue".equals(func)) {
            // Apps may not read the SIM's IMSI since Android 10; the stand-in device has none.
            return "";
        }
        if ("tools".equals(module) && "getNewDeviceId".equals(func)) {
            SharedPreferences prefs = prefs();
            String id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", id).commit();
            }
            return id;
        }
        return null;
    }

    /** hasGuest: the signed-in account is a guest; the pages the channel offers (hasForum...) are in its configuration. */
    public static boolean invokeBool(String module, String func, Map<String, String> params) {
        if ("platform".equals(module) && "hasGuest".equals(func)) {
            return prefs().getBoolean("signed_in", false) && prefs().getBoolean("guest", false);
        }
        JSONObject values = sChannel.optJSONObject(module);
        return values != null && values.optBoolean(func);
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
