package com.elvano.sdk.gtarcade.common.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a third-party sign-in service (Facebook, Google, Twitter; not rebuilt here): a
 * login hands back the user set with setNextUser, on the main thread, or fails when none is set.
 */
public abstract class StandInSignIn {
    private OAuthUser mNextUser;

    /** The user the next login signs in as (null: the login fails). */
    public void setNextUser(OAuthUser user) {
        mNextUser = user;
    }

    public void login(Activity activity, final LoginThirdCallback callback) {
        final OAuthUser user = mNextUser;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user == null) {
                callback.onFilure(getClass().getSimpleName() + ": not signed in");
            } else {
                callback.onSuccess(user);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void logout() {
        mNextUser = null;
    }
}
