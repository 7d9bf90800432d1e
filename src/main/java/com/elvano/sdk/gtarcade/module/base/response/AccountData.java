/*
 * The deserialized session of a restored account, with its session id and key, token, uuid,
 * username, login timestamp and is_reset_lock, read through getters only.
 */
package com.elvano.sdk.gtarcade.module.base.response;

/**
 * The session a restored account logs in with.
 */
public class AccountData {
    private String sessionId;
    private String sessionKey;
    private String token;
    private String uuid;
    private long loginTs;
    private String username;
    private int is_reset_lock;

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    public long getLoginTs() {
        return loginTs;
    }

    public String getUsername() {
        return username;
    }

    public int getIs_reset_lock() {
        return is_reset_lock;
    }

    @Override
    public String toString() {
        // Leaves out sessionId, sessionKey and token, so logging this object does not print the
        // session credentials.
        return "AccountData{uuid=" + uuid + ", username=" + username + ", loginTs=" + loginTs + ", is_reset_lock=" + is_reset_lock + "}";
    }
}
