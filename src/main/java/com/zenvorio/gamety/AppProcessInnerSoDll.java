/*
 * Decides at launch whether to load a replacement IL2CPP library and its metadata file from the
 * app's private files directory. `run` first checks the packaged assets to tell an IL2CPP build
 * from a Mono build and stops for Mono. For IL2CPP it clears the private `Bin/` directory whenever
 * the app version code differs from the stored one. It then loads the inner `libil2cpp.so` through
 * `XHook` and `LRNativeHandler`, but only if that library and `global-metadata.dat` both exist.
 * The cleanup must run before the load so files from an older install are never used.
 */
package com.zenvorio.gamety;

import android.app.Activity;

import com.zenvorio.thirdparty.xhook.XHook;

import java.io.IOException;

public class AppProcessInnerSoDll {

    /**
     * Eagerly created singleton; the constructor is private, so `getInstance` is the only way to
     * get it.
     */
    private static AppProcessInnerSoDll instance = new AppProcessInnerSoDll();
    private AppProcessInnerSoDll() {
    }

    public static AppProcessInnerSoDll getInstance() {
        return instance;
    }

    /**
     * Returns true on every path, including the Mono case, so the caller's check never blocks
     * startup.
     */
    public boolean run(Activity activity) {
        if (!isIl2ppPkg(activity))
            return true;
        processCleanSO(activity);
        processInnerSO(activity);
        return true;
    }

    void processCleanSO(Activity activity) {
        // The default 0 means the first run after install always differs from the real version
        // code. For example, stored 0 and current 12 deletes `Bin/` and stores 12.
        int prefVersionCode = Utils.getPrefInt(activity, "PrefKeyVersionCode", 0);
        int curVersionCode = Utils.getVersionCode(activity);
        Utils.log("AppProcessInnerSoDll processCleanSO prefVersionCode " + prefVersionCode + " curVersionCode "  + curVersionCode);
        if (prefVersionCode != curVersionCode) {
            Utils.deleteDir(getInnerBinDir(activity));
            Utils.setPrefInt(activity,"PrefKeyVersionCode", curVersionCode);
            Utils.log("AppProcessInnerSoDll processCleanSO clean inner dir because versioncode change");
        }
    }

    void processInnerSO(Activity activity) {
        Utils.log("AppProcessInnerSoDll processInnerSO");

        String cpuArchSODirName = Utils.getCPUArchSODirName(Utils.getCPUArch());
        String innerBinDir = getInnerBinDir(activity);
        String innerSoPath = innerBinDir + "jniLibs/" + cpuArchSODirName + "/libil2cpp.so";
        String innerMetaDatPath = innerBinDir + "Data/Managed/Metadata/global-metadata.dat";
        Utils.log("AppProcessInnerSoDll processInnerSO" + " innerBinDir " + innerBinDir + " " + Utils.isFileExists(innerBinDir));
        Utils.log("AppProcessInnerSoDll processInnerSO" + " innerSoPath " + innerSoPath + " " + Utils.isFileExists(innerSoPath));
        Utils.log("AppProcessInnerSoDll processInnerSO" + " innerMetaDatPath " + innerMetaDatPath + " " + Utils.isFileExists(innerMetaDatPath));

        // Both files are needed together; if either is absent, nothing is loaded and Unity starts
        // with its packaged library.
        if (!Utils.isFileExists(innerSoPath) || !Utils.isFileExists(innerMetaDatPath)) {
            return;
        }
        Utils.log("AppProcessInnerSoDll processInnerSO start hook");
        // Order matters: `XHook` is initialised and the three packaged libraries are loaded before
        // the inner library is loaded by absolute path and handed to `Hook`. `refresh(false)`
        // comes last.
        XHook.getInstance().init(activity);
        Utils.loadLibrary("main");
        Utils.loadLibrary("unity");
        Utils.loadLibrary("lrnative");
        Utils.load(innerSoPath);
        LRNativeHandler.getInstance().Hook(innerSoPath, innerMetaDatPath);
        XHook.getInstance().refresh(false);
    }

    void processDll(Activity activity) {
        Utils.log("AppProcessInnerSoDll processDll");
        // Passes 0 as the only argument; the activity shown here does not call this method.
        LRNativeHandler.getInstance().StartHookDll(0);
    }

    String getInnerBinDir(Activity activity) {
        // Example result: "<filesDir>/Bin/"; it ends with a slash, so callers append relative
        // paths directly.
        return activity.getFilesDir().getAbsolutePath() + "/Bin/";
    }

    boolean isIl2ppPkg(Activity activity) {
        try {
            //通过 Data/Managed 目录下有没有 Assembly-CSharp.dll 区分 il2cpp 与 mono 包.
            //不要改动 bin/data/Managed 目录 否则这里逻辑失去作用.
            String[] dirFiles = activity.getAssets().list("bin/Data/Managed");
            for (int i = 0; i < dirFiles.length; i++) {
                if (dirFiles[i].equals("Assembly-CSharp.dll"))
                    return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the DLL is not listed or the listing throws `IOException`, so a listing
        // failure is treated as IL2CPP.
        return true;
    }
}
