/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served
 * here): an incoming push message carrying its data map (key/value pairs such as "title" and
 * "body"), made by the FirebaseMessagingService stand-in from the intent that delivers it.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(data);
    }

    public Map<String, String> getData() {
        return data;
    }
}
