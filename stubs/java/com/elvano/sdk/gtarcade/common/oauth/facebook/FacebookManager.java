package com.elvano.sdk.gtarcade.common.oauth.facebook;

import com.elvano.sdk.gtarcade.common.oauth.StandInSignIn;

/**
 * Stand-in for the Facebook sign-in service (see StandInSignIn).
 */
public class FacebookManager extends StandInSignIn {
    private static final FacebookManager INSTANCE = new FacebookManager();

    public static FacebookManager getInstance() {
        return INSTANCE;
    }
}
