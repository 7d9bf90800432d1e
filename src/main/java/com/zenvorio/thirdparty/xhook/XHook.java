package com.zenvorio.thirdparty.xhook;

import android.content.Context;
import android.util.Log;

/**
 * Java side of the PLT hook library: init loads its native library, refresh applies the hooks
 * registered natively. Without the native library (it is not in this build) both do nothing.
 */
public class XHook {
    private static final XHook mInstance = new XHook();
    private boolean mInited = false;

    private XHook() {
    }

    public static XHook getInstance() {
        return mInstance;
    }

    public synchronized void init(Context context) {
        if (!mInited) {
            try {
                System.loadLibrary("xhook");
                mInited = true;
            } catch (Throwable e) {
                Log.w("SDK", "XHook native library missing: " + e.getMessage());
            }
        }
    }

    public synchronized void refresh(boolean async) {
        if (mInited) {
            nativeRefresh(async);
        }
    }

    private native int nativeRefresh(boolean async);
}
