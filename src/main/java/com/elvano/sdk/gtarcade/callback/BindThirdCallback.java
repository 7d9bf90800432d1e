/*
 * Reports a third-party bind: the OAuthUser on success, only the provider name on failure.
 */
package com.elvano.sdk.gtarcade.callback;

import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;

public interface BindThirdCallback {
    void onSuccess(int bindStatus, String accountName, OAuthUser user);

    void onFilure(int bindStatus, String accountName, String oauthName);
}
