package com.elvano.sdk.gtarcade.common.oauth.google;

import com.elvano.sdk.gtarcade.common.oauth.StandInSignIn;

/**
 * Stand-in for the Google sign-in service (see StandInSignIn).
 */
public class GooglePlusManager extends StandInSignIn {
    private static final GooglePlusManager INSTANCE = new GooglePlusManager();

    public static GooglePlusManager getInstance() {
        return INSTANCE;
    }
}
