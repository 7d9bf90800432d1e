/*
 * A serializable record of one account on this device, held as a database row: its type code,
 * credentials, uuid, third-party identity and last login time. isGuest derives from the type code
 * alone.
 */
package com.elvano.sdk.gtarcade.module.base;

import java.io.Serializable;

/**
 * An account that logged in on this device (a row of the SDK's database). type: 0 guest, 1 GTA
 * account, 2 Facebook, 3 Twitter, 4 Google.
 */
public class Account implements Serializable {
    private int id;
    /**
     * 0 means a guest; isGuest tests only this value.
     */
    private int type;
    private String username;
    private String password;
    private String uuid;
    /**
     * Has a setter but no getter here, and toString leaves it out.
     */
    private String authToken;
    private String authUser;
    private long loginTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthUser() {
        return authUser;
    }

    public void setAuthUser(String authUser) {
        this.authUser = authUser;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public boolean isGuest() {
        return type == 0;
    }

    @Override
    public String toString() {
        // Leaves out password, authToken and authUser, so logging an Account keeps credentials out
        // of the log.
        return "Account{id=" + id + ", type=" + type + ", username=" + username + ", uuid=" + uuid + ", loginTime=" + loginTime + "}";
    }
}
