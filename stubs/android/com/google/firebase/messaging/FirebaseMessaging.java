// Plain stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging),
// which cannot reach Google's servers here. Written from its callers (MainActivity,
// MainActivityPersol): the token is made on this device once per process, and topic
// subscriptions complete at once.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
