/*
 * Result of a third-party sign-in: the OAuthUser, or an error message.
 */
package com.elvano.sdk.gtarcade.common.oauth;

public interface LoginThirdCallback {
    void onSuccess(OAuthUser user);

    void onFilure(String errorMessage);
}
