package com.elvano.sdk.gtarcade.module.base.response;

/**
 * A login's answer. Status 310: the account is deleted but can still be restored (the session
 * carries restoreToken and endTime); 311: the account is being deleted for good.
 */
public class SessionResponse extends BaseResponse {
    private Session session;

    public Session getSession() {
        return session;
    }

    public boolean isAccountDelete() {
        return getStatus() == 310;
    }

    public boolean isAccountDeleting() {
        return getStatus() == 311;
    }
}
