package com.elvano.sdk.gtarcade.callback;

import com.elvano.sdk.gtarcade.module.base.GoogleOrderInfo;

/**
 * The game's login result.
 */
public interface LoginCallback {
    void onSuccess(AuthInfo authInfo);

    /** A login the game started itself to switch accounts. */
    void onSwitchSuccess(AuthInfo authInfo);

    void onFailed(int code, String msg);

    void googleOrder(GoogleOrderInfo info);
}
