package com.google.firebase.messaging;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Stand-in for Firebase (see FirebaseApp): topic subscriptions. A topic name Firebase accepts
 * completes the Task and is added to (or removed from) topics; any other fails it with
 * IllegalArgumentException. Without a network every call fails with IOException.
 */
public class FirebaseMessaging {
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    /** The topics this install is subscribed to on the push server; tests read it. */
    public static final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    private final Context mContext;

    private FirebaseMessaging(Context context) {
        mContext = context;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<Void> subscribeToTopic(String topic) {
        return checked(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return checked(topic, false);
    }

    private Task<Void> checked(String topic, boolean subscribe) {
        NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        if (subscribe) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        return Tasks.forResult(null);
    }
}
