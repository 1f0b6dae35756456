// Stand-in for Firebase Messaging's FirebaseMessaging: subscribing records the topic here, since no
// push service can be reached.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public final class FirebaseMessaging {
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    /** The topics subscribed to so far. */
    public final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
        }
        synchronized (topics) {
            topics.add(topic);
        }
        return Tasks.forResult(null);
    }
}
