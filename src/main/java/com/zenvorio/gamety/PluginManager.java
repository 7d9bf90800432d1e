/*
 * Keeps one shared instance holding a fixed list of six plugins, built when the class loads. Each
 * forwarded callback goes through each, which calls the plugins one after another in list order.
 * An exception from one plugin stops the rest from receiving that call. The typed getters search
 * the same list and return the first plugin of the requested type.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the plugins and hands every application and activity callback on to them, in list order.
 * NativePlatform comes first, so its application is set before ThinkingData asks it for the
 * device id. Callbacks no plugin takes (attachBaseContext, onWindowFocusChanged, ...) stop here.
 */
public class PluginManager {
    /**
     * Creating the instance eagerly means every plugin is constructed the first time PluginManager
     * is touched, before any callback arrives.
     */
    private static final PluginManager mInstance = new PluginManager();

    /**
     * This order is the calling order of every hook; Arrays.asList makes the list fixed in size,
     * so plugins cannot be added or removed at run time.
     */
    private final List<PluginBase> mPlugins = Arrays.asList(
            new NativePlatform(), new CommonSDK(), new SDK(), new Push(), new Share(), new ThinkingData());

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return mInstance;
    }

    /**
     * Lets each apply one hook to every plugin, so the forwarding methods need no loops of their
     * own.
     */
    private interface Call {
        void on(PluginBase plugin);
    }

    private void each(Call call) {
        for (PluginBase plugin : mPlugins) {
            call.on(plugin);
        }
    }

    /**
     * Walks the list in order and returns the first plugin that is an instance of type, so a
     * subclass also matches; the result is null when none does.
     */
    private <T> T find(Class<T> type) {
        for (PluginBase plugin : mPlugins) {
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        return null;
    }

    public SDKBase getSDK() {
        return find(SDKBase.class);
    }

    public NativePlatform getNativePlatform() {
        return find(NativePlatform.class);
    }

    public CommonSDK getCommonSDK() {
        return find(CommonSDK.class);
    }

    public ShareBase getMobShareSDK() {
        return find(ShareBase.class);
    }

    public ThinkingBase getThinkingSDK() {
        return find(ThinkingBase.class);
    }

    public PushBase getPushSDK() {
        return find(PushBase.class);
    }

    // Application

    public void onApplicationAttachBaseContext(Application app, Context base) {
    }

    public void onApplicationCreate(Application app) {
        // Every plugin receives the same Application object, one after another in list order.
        each(plugin -> plugin.onApplicationCreate(app));
    }

    public void onApplicationConfigurationChanged(Application app, Configuration newConfig) {
    }

    public void onApplicationTerminate(Application app) {
    }

    public void onApplicationTrimMemory(Application app, int level) {
    }

    public void onApplicationLowMemory(Application app) {
    }

    // Activity

    public void attachBaseContext(Context context) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        each(plugin -> plugin.onCreate(activity, savedInstanceState));
    }

    public void onNewIntent(Intent intent) {
        each(plugin -> plugin.onNewIntent(intent));
    }

    public void onDestroy() {
        each(plugin -> plugin.onDestroy());
    }

    public void onPause() {
        each(plugin -> plugin.onPause());
    }

    public void onResume() {
        each(plugin -> plugin.onResume());
    }

    public void onBackPressed() {
        // Every plugin sees each back press; because the hooks return void, no plugin can consume
        // the press and keep it from the others.
        each(plugin -> plugin.onBackPressed());
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        each(plugin -> plugin.onConfigurationChanged(newConfig));
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onStop() {
        each(plugin -> plugin.onStop());
    }

    public void onStart() {
        each(plugin -> plugin.onStart());
    }

    public void onRestart() {
        each(plugin -> plugin.onRestart());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each plugin receives every result and has to ignore request codes it did not start.
        each(plugin -> plugin.onActivityResult(requestCode, resultCode, data));
    }

    public void onSaveInstanceState(Bundle outState) {
        each(plugin -> plugin.onSaveInstanceState(outState));
    }

    public void onAttachedToWindow() {
    }

    public void finish() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // All plugins get the same arrays, so a plugin that changes them changes what the plugins
        // after it see.
        each(plugin -> plugin.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    public boolean onGameExitPressed() {
        // Returns false on every call, since no plugin is consulted.
        return false;
    }

    public void onGameExited() {
    }
}
