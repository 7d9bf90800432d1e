/*
 * Receives one result as a code and message; there is no failure method.
 */
package com.elvano.sdk.gtarcade.callback;

public interface EUSelectcallback {
    void onSuccess(int code, String msg);
}
