// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging, a Google
// service not reachable here). getToken() answers at once with a token the stand-in makes
// ("stub-fcm-" + random UUID), one per instance; getInstance() keeps one instance per process.
// The Task type is the real one from com.google.android.gms:play-services-tasks.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final String token = "stub-fcm-" + UUID.randomUUID();

    private FirebaseMessaging() {}

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
