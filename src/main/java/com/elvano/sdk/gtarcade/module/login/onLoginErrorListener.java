package com.elvano.sdk.gtarcade.module.login;

/**
 * Told when a GTA login is refused, with the server's status and the captcha key sent.
 */
public interface onLoginErrorListener {
    void onError(int status, String captchaKey);
}
