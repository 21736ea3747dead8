// Stand-in for com.google.firebase.messaging.FirebaseMessaging of Firebase Cloud Messaging
// (firebase-messaging). Subscribing to a topic registers with Google's servers, which are not
// here: the topic is noted and logged, and no message will come from a server.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
        Log.d("FirebaseMessaging", "subscribed (no server): " + topics);
    }
}
