package com.google.firebase.iid;

/** Stand-in for Firebase (see FirebaseApp): the instance id's registration token. */
public class InstanceIdResult {
    private final String mToken;

    InstanceIdResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
