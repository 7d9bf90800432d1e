/*
 * Typed result callback; unless onFailed is overridden, a failure is only logged with its code.
 */
package com.elvano.sdk.gtarcade.module.base;

public abstract class OnRequestListener<T> {

    public void onFailed(int code) {
        GtaLog.d("request failed: " + code);
    }

    public abstract void onSuccess(T result);
}
