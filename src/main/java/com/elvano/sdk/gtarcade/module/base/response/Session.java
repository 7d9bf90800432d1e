/*
 * Holds one login's session data as a Serializable object, so it can be written out whole.
 * Serializing it also serializes action, so Action has to be serializable as well. sequence,
 * action, restoreToken and endTime have getters but no setters here. userName and isResetLock have
 * setters but no getters.
 */
package com.elvano.sdk.gtarcade.module.base.response;

import com.elvano.sdk.gtarcade.module.base.Action;

import java.io.Serializable;

/**
 * A login session. loginTs is in seconds; endTime is the whole days left before a deleted
 * account is gone.
 */
public class Session implements Serializable {
    private String sessionId;
    private String sessionKey;
    private String token;
    private String uuid;
    private long loginTs;
    private int sequence;
    private Action action;
    private String restoreToken;
    /**
     * Kept as text, not a number, although it counts days.
     */
    private String endTime;
    private String userName;
    /**
     * An int flag that this class only ever sets.
     */
    private int isResetLock;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getLoginTs() {
        return loginTs;
    }

    public void setLoginTs(long loginTs) {
        this.loginTs = loginTs;
    }

    public int getSequence() {
        return sequence;
    }

    public Action getAction() {
        return action;
    }

    public String getRestoreToken() {
        return restoreToken;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIsResetLock(int isResetLock) {
        this.isResetLock = isResetLock;
    }
}
