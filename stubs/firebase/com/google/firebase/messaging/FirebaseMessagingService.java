// Stand-in for Firebase Cloud Messaging's client library, which can't be had here: a start intent
// is a push, its "from" extra the sender and its other extras the data payload.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any start intent counts as a push in this stub; Firebase delivers only messages from its
        // servers.
        Bundle extras = intent.getExtras();
        Map<String, String> data = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (!key.equals("from")) data.put(key, extras.getString(key));
            }
        }
        onMessageReceived(new RemoteMessage(intent.getStringExtra("from"), data));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
