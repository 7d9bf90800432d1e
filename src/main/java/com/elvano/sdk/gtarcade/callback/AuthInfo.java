/*
 * Serializable value holding a login's result. The four-argument constructor delegates to the
 * three-argument one and then sets accountType. Using the three-argument one directly leaves
 * accountType at 0, which is guest. userId is null until setUserId is called. loginTs is stored by
 * the constructor only.
 */
package com.elvano.sdk.gtarcade.callback;

import java.io.Serializable;

/**
 * A login's result. accountType: 0 guest, 1 GTA account, 2 Facebook, 3 Twitter, 4 Google.
 */
public class AuthInfo implements Serializable {
    private int accountType;
    private String token;
    private String uuid;
    private long loginTs;
    private String userId;

    public AuthInfo(int accountType, String token, String uuid, long loginTs) {
        this(token, uuid, loginTs);
        this.accountType = accountType;
    }

    public AuthInfo(String token, String uuid, long loginTs) {
        this.token = token;
        this.uuid = uuid;
        this.loginTs = loginTs;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
