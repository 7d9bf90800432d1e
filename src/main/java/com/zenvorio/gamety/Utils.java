/*
 * Gathers stateless static helpers used across the plugins and activities. Any state lives outside
 * the class. Flags go to one private SharedPreferences file named by Defines, messages go to the
 * Unity object Defines.SDK_Handler, and the app icon is read from the SDK plugin. Failures are
 * mostly logged and turned into a default value such as 0, "" or the package name instead of being
 * thrown.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers shared by the activities and plugins: logging, the Unity bridge, processes,
 * preferences, permissions, CPU architecture, resources and small conversions.
 */
public class Utils {
    /**
     * Each CPU_ARCH_ value is an index into CPU_ARCH_SO_DIR_NAMES, so the constants and the array
     * must keep the same order; UNKNOWN maps to the empty entry.
     */
    static final int CPU_ARCH_UNKNOWN = 0;
    static final int CPU_ARCH_ARMV7 = 1;
    static final int CPU_ARCH_ARM64 = 2;
    static final int CPU_ARCH_X86 = 3;
    static final int CPU_ARCH_X86_64 = 4;
    static final String[] CPU_ARCH_SO_DIR_NAMES = {"", "armeabi-v7a", "arm64-v8a", "x86", "x86_64"};

    /**
     * The permission name is appended to this prefix, giving one stored flag per permission.
     */
    static final String PrefKey_FirstRequestPerm = "PrefKeyFirstRequestPerm_";
    /** Delay in ms before KillSelfService brings the game back after restartApp. */
    static final int RESTART_DELAY = 500;

    public static void log(String msg) {
        // All output is logged at info level under Defines.SDK_LOG_TAG.
        Log.i(Defines.SDK_LOG_TAG, msg);
    }

    public static void unitySendMessage(String method, String arg) {
        // A null arg becomes "", so Unity always receives a string; the message goes to the method
        // named method on the object Defines.SDK_Handler.
        UnityPlayer.UnitySendMessage(Defines.SDK_Handler, method, arg == null ? "" : arg);
    }

    // process

    public static String getProcessName(Context context) {
        // Tries three sources in turn: the API 28 call, then the running-process list matched by
        // pid, then /proc/self/cmdline; the package name is the last resort.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && name.length() != 0) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        try (InputStream in = new FileInputStream("/proc/self/cmdline")) {
            // cmdline holds NUL-separated arguments and the first is the process name, so
            // "com.example.game:push\0" gives "com.example.game:push".
            return readAll(in).split("\0")[0].trim();
        } catch (Exception e) {
            return context.getPackageName();
        }
    }

    public static boolean isMainProcess(Context context) {
        // A process started without a name suffix runs under the package name, so only the main
        // process matches.
        return context.getPackageName().equals(getProcessName(context));
    }

    /** WebView keeps its data per process from API 28 on: every other process gets its own folder. */
    public static void webviewSetPath(Context context) {
        // Below API 28, or in the main process, nothing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isMainProcess(context)) {
            try {
                // This must run before the process creates its first WebView; otherwise the call
                // throws and only a log line remains.
                WebView.setDataDirectorySuffix(getProcessName(context));
            } catch (Exception e) {
                log("webviewSetPath " + e.getMessage());
            }
        }
    }

    // preferences

    static SharedPreferences getPrefs(Context context) {
        // Every preference helper here uses this one private file, so keys from different features
        // share one namespace.
        return context.getSharedPreferences(Defines.Preferences_Name, Context.MODE_PRIVATE);
    }

    public static int getPrefInt(Context context, String key, int def) {
        return getPrefs(context).getInt(key, def);
    }

    public static void setPrefInt(Context context, String key, int val) {
        // commit writes to disk before returning, so a value stored just before a kill or restart
        // is kept.
        getPrefs(context).edit().putInt(key, val).commit();
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the package cannot be found; getOBBPath builds its file name from
            // this value.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // files and libraries

    public static void deleteDir(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children are deleted first because a folder that still has entries cannot be deleted.
        file.delete();
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    public static void loadLibrary(String name) {
        try {
            // Throwable is caught because a missing or incompatible library raises
            // UnsatisfiedLinkError, which is an Error rather than an Exception; the failure is
            // only logged.
            System.loadLibrary(name);
        } catch (Throwable e) {
            log("loadLibrary " + name + " " + e.getMessage());
        }
    }

    public static void load(String path) {
        try {
            // System.load needs an absolute file path; failures are logged the same way as in
            // loadLibrary.
            System.load(path);
        } catch (Throwable e) {
            log("load " + path + " " + e.getMessage());
        }
    }

    /** The architecture this process runs as (a 32-bit process on a 64-bit device is 32-bit). */
    public static int getCPUArch() {
        String arch = String.valueOf(System.getProperty("os.arch")).toLowerCase();
        // "amd64" needs its own test because it does not contain "86", while "x86", "i686" and
        // "x86_64" all do.
        boolean x86 = arch.contains("86") || arch.equals("amd64");
        if (!x86 && !arch.startsWith("arm") && !arch.startsWith("aarch")) {
            return CPU_ARCH_UNKNOWN;
        }
        // Process.is64Bit exists only from API 23, so older systems look for "64" in os.arch
        // instead; for example, API 30 with os.arch "aarch64" in a 64-bit process gives
        // CPU_ARCH_ARM64.
        boolean is64 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Process.is64Bit() : arch.contains("64");
        return x86 ? (is64 ? CPU_ARCH_X86_64 : CPU_ARCH_X86) : (is64 ? CPU_ARCH_ARM64 : CPU_ARCH_ARMV7);
    }

    public static String getCPUArchSODirName(int arch) {
        // Out-of-range values, negative or above 4, give "" just like CPU_ARCH_UNKNOWN; for
        // example, 2 gives "arm64-v8a".
        return arch >= 0 && arch < CPU_ARCH_SO_DIR_NAMES.length ? CPU_ARCH_SO_DIR_NAMES[arch] : "";
    }

    /** Where Google Play puts the main expansion file; "" while shared storage is unavailable. */
    public static String getOBBPath(Context context) {
        File obbDir = context.getObbDir();
        // For version code 12 and package com.example.game, the path ends in
        // main.12.com.example.game.obb.
        return obbDir == null ? "" : obbDir.getAbsolutePath() + File.separator + "main." + getVersionCode(context)
                + "." + context.getPackageName() + ".obb";
    }

    public static String getMD5Str(MessageDigest digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x prints each byte as two lowercase hex digits and a negative byte as its
            // unsigned value, so -1 gives "ff" and 5 gives "05"; digest() also resets the
            // MessageDigest.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Ends this process; KillSelfService, in a process of its own, starts the game again. */
    public static void restartApp(Activity activity) {
        if (activity == null) {
            return;
        }
        // The service is started first because killProcess ends this process and nothing after it
        // runs; RESTART_DELAY travels as the "Delayed" extra.
        Intent intent = new Intent(activity, KillSelfService.class);
        intent.putExtra("Delayed", RESTART_DELAY);
        activity.startService(intent);
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    /** True when the top activity of this app's task is className. */
    public static boolean isForground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Only the single top task is requested; an empty list or a missing top activity counts as
        // not in the foreground, and the match is on the full class name.
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    // permissions

    /**
     * The force permissions not granted, and the optional ones not granted that were never asked
     * for: an optional permission is asked once and then left to the player.
     */
    public static List<String> getAppDeniedPermissions(Context context) {
        List<String> denied = new ArrayList<String>();
        // Runtime permissions start at API 23; when the device or the target is below that, the
        // list stays empty.
        if (GetLRBuildSdkVersion(context) < Build.VERSION_CODES.M) {
            return denied;
        }
        for (String perm : Defines.App_ForcePermissions) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        for (String perm : Defines.App_OptionalPermissions) {
            // An optional permission is reported only while its first-request flag is still true,
            // which is its default until setIsFirstRequestPerm stores false.
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED
                    && getIsFirstRequestPerm(context, perm)) {
                denied.add(perm);
            }
        }
        return denied;
    }

    public static boolean getAppIsNeedRequestPermissions(Context context) {
        return !getAppDeniedPermissions(context).isEmpty();
    }

    public static boolean getIsOptionalPerm(String perm) {
        return Arrays.asList(Defines.App_OptionalPermissions).contains(perm);
    }

    public static boolean getIsFirstRequestPerm(Context context, String perm) {
        return getPrefs(context).getBoolean(PrefKey_FirstRequestPerm + perm, true);
    }

    public static void setIsFirstRequestPerm(Context context, String perm, boolean isFirst) {
        getPrefs(context).edit().putBoolean(PrefKey_FirstRequestPerm + perm, isFirst).commit();
    }

    /** The SDK level runtime permissions follow: the lower of the device's and the target's. */
    public static int GetLRBuildSdkVersion(Context context) {
        // For example, a device on API 33 running an app that targets 22 gives 22.
        return Math.min(Build.VERSION.SDK_INT, context.getApplicationInfo().targetSdkVersion);
    }

    // configuration and resources

    /** An int from assets/appconfig.json; 0 when the file or the key is missing. */
    public static int getAppConfigIntVal(Context context, String key) {
        try (InputStream in = context.getAssets().open("appconfig.json")) {
            // optInt also yields 0 when the value cannot be read as a number; the file is opened
            // and parsed again on every call.
            return new JSONObject(readAll(in)).optInt(key, 0);
        } catch (Exception e) {
            log("getAppConfigIntVal " + key + " " + e.getMessage());
            return 0;
        }
    }

    /** A string resource by name, "" when there is none; dots in the name (permission names) read as '_'. */
    public static String getZenvoRioString(Context context, String resName) {
        // For example, "android.permission.CAMERA" looks up the string resource
        // android_permission_CAMERA; getIdentifier returns 0 when no such resource exists.
        int id = context.getResources().getIdentifier(resName.replace('.', '_'), "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static int getAppIcon() {
        // Reads the field from the plugin getSDK finds, which is the first SDKBase in the
        // manager's list.
        return PluginManager.getInstance().getSDK().mAppIcon;
    }

    // conversions

    public static String[] stringListToArray(List<String> list) {
        return list.toArray(new String[0]);
    }

    public static String stringArrayToString(String[] arr, String sep) {
        return arr == null ? "" : TextUtils.join(sep, arr);
    }

    public static String intArrayToString(int[] arr, String sep) {
        // For example, {1, 2, 3} with "," gives "1,2,3", and an empty array gives "".
        String[] strs = new String[arr.length];
        for (int i = 0; i < arr.length; i++) {
            strs[i] = String.valueOf(arr[i]);
        }
        return TextUtils.join(sep, strs);
    }

    public static String stringListToString(List<String> list, String sep) {
        return TextUtils.join(sep, list);
    }

    static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop stops on -1 at the end of the stream, and also on a read of 0 bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // The bytes are decoded as UTF-8 only after the whole stream is read, so a character split
        // across two buffer reads is not broken.
        return out.toString("UTF-8");
    }
}
