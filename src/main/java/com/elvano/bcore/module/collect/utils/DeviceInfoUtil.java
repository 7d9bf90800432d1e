/*
 * Gathers device facts for a report into one JSONObject. Most values are read on each deviceInfo
 * call from Build, display metrics, locale and connectivity. Others come from state kept
 * elsewhere: the battery object that BatInfoReceiver fills after registerBattery, the GL strings
 * that getGlInfo caches, and ids stored through SPTools. deviceInfo calls neither getGlInfo nor
 * registerBattery itself, so those values appear only if the caller ran them first. org.json's put
 * with a null value removes the key, so anything not yet read is simply absent.
 */
package com.elvano.bcore.module.collect.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elvano.bcore.base.BCoreLog;

import antifraud.AntiFraud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * Device facts for the report, read from the platform. The client id and the server's
 * fingerprint id are kept in SPTools; without a context there are none ("").
 */
public class DeviceInfoUtil {

    /**
     * Filled by getGlInfo and null until it succeeds; glRenderer also serves as the "already read"
     * flag.
     */
    private static String glRenderer, glVendor, glVersion;

    public static String getFingerprintId(Context context) {
        // Read from SPTools under "fingerprint_id"; it is "" until something saves it.
        return context == null ? "" : SPTools.getString(context, "fingerprint_id");
    }

    /** The client id: made once per install, then kept. */
    public static synchronized String getYzid(Context context) {
        if (context == null) return "";
        String id = SPTools.getString(context, "client_id");
        // isEmpty catches the "" that SPTools returns for a missing key. Because the method is
        // synchronized, concurrent first calls in one process create one UUID, not two.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SPTools.saveString(context, "client_id", id);
        }
        return id;
    }

    /** The anti-fraud SDK's device id. */
    public static String getSmid(Context context) {
        return AntiFraud.getDeviceId(context);
    }

    /** The battery broadcast is sticky: the receiver gets the current state at once. */
    public static void registerBattery(Context context, BatInfoReceiver receiver) {
        // Because the broadcast is sticky, the receiver's onReceive is delivered the last battery
        // state right after registering, which fills BatInfoReceiver.battery.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static void unRegisterBattery(Context context, BatInfoReceiver receiver) {
        if (context == null || receiver == null) return;
        try {
            // Unregistering a receiver that isn't registered throws IllegalArgumentException.
            // Catching it means a second call only logs.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            BCoreLog.d("DeviceInfo battery receiver not registered");
        }
    }

    /** Reads the GL renderer, vendor and version once, through an offscreen EGL context. */
    public static synchronized void getGlInfo(Context context) {
        // Returns at once after a successful read. A failed attempt leaves glRenderer null, so the
        // next call tries again.
        if (glRenderer != null) return;
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major and minor EGL version into version[0] and version[1]. If
        // the display can't be initialized, nothing is cached.
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            return;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for a config that can render OpenGL ES 2 into a pbuffer. The list is key-value
        // pairs ended by EGL_NONE.
        int[] attrs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        // Only one config is requested; count[0] tells how many were actually returned.
        if (EGL14.eglChooseConfig(display, attrs, 0, configs, 0, 1, count, 0) && count[0] > 0) {
            EGLContext gl = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // A 1x1 pbuffer is the smallest offscreen surface. A context must be current on a
            // surface before GLES20 strings can be read.
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            if (EGL14.eglMakeCurrent(display, surface, surface, gl)) {
                // glGetString queries the context that is current on this thread, which is why
                // eglMakeCurrent must succeed first.
                glRenderer = GLES20.glGetString(GLES20.GL_RENDERER);
                glVendor = GLES20.glGetString(GLES20.GL_VENDOR);
                glVersion = GLES20.glGetString(GLES20.GL_VERSION);
                // Unbinds the context from this thread before it is destroyed below.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, gl);
        }
        // Reached on every path after a successful eglInitialize, including when no config was
        // found.
        EGL14.eglTerminate(display);
    }

    /** The report's device facts; null if they can't be put together. */
    public static JSONObject deviceInfo(Context context, long beginTime, String opId, String gameId) {
        // Only JSONException is caught, so a null return means a put failed.
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // null when no network is active, reported as "none"; getTypeName gives names such as
            // "WIFI" or "MOBILE".
            NetworkInfo network = cm.getActiveNetworkInfo();
            JSONObject info = new JSONObject();
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            // For example, 1080 by 2340 pixels becomes "1080x2340".
            info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            info.put("density", dm.densityDpi);
            info.put("locale", Locale.getDefault().toString());
            info.put("network", network == null ? "none" : network.getTypeName());
            info.put("package", context.getPackageName());
            // Before BatInfoReceiver has received anything, put with null removes the key, so
            // "battery" is missing from the report.
            info.put("battery", BatInfoReceiver.battery);
            // These are null until getGlInfo has succeeded, and the keys are then absent.
            info.put("gl_renderer", glRenderer);
            info.put("gl_vendor", glVendor);
            info.put("gl_version", glVersion);
            info.put("smid", getSmid(context));
            // On the first call this also creates and saves the client id.
            info.put("client_id", getYzid(context));
            info.put("fingerprint_id", getFingerprintId(context));
            info.put("begin_time", beginTime);
            info.put("op_id", opId);
            info.put("game_id", gameId);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
