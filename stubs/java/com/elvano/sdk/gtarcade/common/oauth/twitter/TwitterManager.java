package com.elvano.sdk.gtarcade.common.oauth.twitter;

import com.elvano.sdk.gtarcade.common.oauth.StandInSignIn;

/**
 * Stand-in for the Twitter sign-in service (see StandInSignIn).
 */
public class TwitterManager extends StandInSignIn {
    private static final TwitterManager INSTANCE = new TwitterManager();

    public static TwitterManager getInstance() {
        return INSTANCE;
    }
}
