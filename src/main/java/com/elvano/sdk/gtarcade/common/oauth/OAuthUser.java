/*
 * Immutable: every field is final and set once by the constructor, and only getters follow.
 */
package com.elvano.sdk.gtarcade.common.oauth;

/**
 * A user signed in through a third party. type: 2 Facebook, 3 Twitter, 4 Google;
 * oAuthTypeName: "facebook", "twitter", "googlenew".
 */
public class OAuthUser {
    /**
     * type and oAuthTypeName are passed separately; nothing here checks that they match.
     */
    private final int type;
    private final String token;
    private final String userId;
    private final String showName;
    private final String oAuthTypeName;

    public OAuthUser(int type, String token, String userId, String showName, String oAuthTypeName) {
        this.type = type;
        this.token = token;
        this.userId = userId;
        this.showName = showName;
        this.oAuthTypeName = oAuthTypeName;
    }

    public int getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getShowName() {
        return showName;
    }

    public String getOAuthTypeName() {
        return oAuthTypeName;
    }
}
