/*
 * Receives the result of LogoutManager.logout: success, or a code and message.
 */
package com.elvano.sdk.gtarcade.module.exit;

public interface LogoutCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
