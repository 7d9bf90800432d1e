/*
 * Serializable credentials of one user. Each longer constructor chains to the shorter one and adds
 * one field, so any field left out stays null. No method changes the fields after construction.
 */
package com.elvano.sdk.gtarcade.module.base;

import java.io.Serializable;

public class User implements Serializable {
    private String username;
    private String password;
    private String uuid;

    public User(String username) {
        this.username = username;
    }

    public User(String username, String password) {
        this(username);
        this.password = password;
    }

    public User(String username, String password, String uuid) {
        this(username, password);
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getUuid() {
        return uuid;
    }
}
