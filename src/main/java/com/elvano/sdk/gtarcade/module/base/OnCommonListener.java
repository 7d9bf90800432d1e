/*
 * Callback for a code and a message; a failure is only logged unless onFailed is overridden.
 */
package com.elvano.sdk.gtarcade.module.base;

public abstract class OnCommonListener {

    public void onFailed(int code, String msg) {
        GtaLog.d("onFailed " + code + ": " + msg);
    }

    public abstract void onSuccess(int code, String msg);
}
