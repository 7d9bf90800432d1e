package com.mellerel.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * Stand-in for the publisher's sign-in and billing SDK (no public artifact, and a sign-in and
 * billing service is not rebuilt). It answers through the listener in the form SDK.java parses.
 */
public class MelleRel {

    public static final Lifecycle lifecycle = new Lifecycle();

    public static void init(Activity activity, OnMelleRelListener listener) {
    }

    public static void invoke(String module, String func, Map<String, String> params) {
    }

    public static String invokeString(String module, String func, Map<String, ?> params) {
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
        }
    }
}
