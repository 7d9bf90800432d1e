/*
 * The status comes from BaseResponse; data carries the activation flag, which stays false when not
 * set.
 */
package com.elvano.sdk.gtarcade.module.base.response;

public class ActivationCodeResponse extends BaseResponse {
    private Activation data;

    public Activation getData() {
        return data;
    }

    /** Whether the account is activated. */
    public static class Activation {
        private boolean ok;

        public boolean isOk() {
            return ok;
        }
    }
}
