/*
 * Receives the Session of a restored account; only success is reported.
 */
package com.elvano.sdk.gtarcade.callback;

import com.elvano.sdk.gtarcade.module.base.response.Session;

public interface AccountRestoreCallback {
    void onSuccess(Session session);
}
