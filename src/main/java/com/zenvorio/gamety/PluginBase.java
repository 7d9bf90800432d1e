/*
 * Gives every lifecycle hook an empty default, except the two create hooks, which record the
 * application and the activity for subclasses to use.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Base of every plugin. PluginManager calls these hooks on each plugin in turn; a plugin overrides
 * the ones it needs.
 */
public class PluginBase {
    /**
     * Null until onCreate runs; an override of onCreate that skips super leaves it null.
     */
    protected Activity mActivity;
    /**
     * Set only by onApplicationCreate; an override that skips super leaves it null in the same
     * way.
     */
    protected Application mApplication;

    public void onApplicationCreate(Application app) {
        mApplication = app;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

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

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }
}
