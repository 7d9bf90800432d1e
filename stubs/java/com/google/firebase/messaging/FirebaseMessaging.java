package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.regex.Pattern;

/**
 * Stand-in for Firebase (see FirebaseApp): topic subscriptions. A topic name Firebase accepts
 * completes the Task; any other fails it with IllegalArgumentException.
 */
public class FirebaseMessaging {
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        return new FirebaseMessaging();
    }

    public Task<Void> subscribeToTopic(String topic) {
        return checked(topic);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return checked(topic);
    }

    private static Task<Void> checked(String topic) {
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        return Tasks.forResult(null);
    }
}
