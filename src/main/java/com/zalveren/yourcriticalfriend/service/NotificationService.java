/*
 * Receives Firebase Cloud Messaging pushes and logs each message with its data map. When a message
 * has a notification part, its title and body go to the running application's showNotification,
 * but only if the application is a SocialWorkTheoryApp. Data-only messages are logged and nothing
 * else happens.
 */
package com.zalveren.yourcriticalfriend.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalveren.yourcriticalfriend.SocialWorkTheoryApp;

public class NotificationService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.v ("SWT", "onMessageReceived: " + remoteMessage);
        Log.v ("SWT", "onMessageReceived data: " + remoteMessage.getData());

        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            Log.v ("SWT", "title: " + title + ", body: " + body);
            Log.v ("SWT", "getNotification: " + remoteMessage.getNotification());
            Log.v ("SWT", "getApplication: " + getApplication());
            // If the application object is of any other type, the notification is dropped without
            // a log entry.
            if (getApplication() != null &&
                    getApplication() instanceof SocialWorkTheoryApp) {
                ((SocialWorkTheoryApp) getApplication()).showNotification(title, body);
            }
        }
    }
}
