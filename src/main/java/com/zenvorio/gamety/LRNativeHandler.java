/*
 * An eagerly created singleton that exposes two native methods, StartHookDll and Hook, which are
 * implemented in native code.
 */
package com.zenvorio.gamety;

public class LRNativeHandler {
    private static final LRNativeHandler mInstance = new LRNativeHandler();

    private LRNativeHandler() {
    }

    public static LRNativeHandler getInstance() {
        return mInstance;
    }

    public native void StartHookDll(int sdkVer);
    public native void Hook(String soPath, String metadataPath);
}
