// Stand-in for Firebase Cloud Messaging's client library, which can't be had here: a start intent
// tells the service that the token is new, as Play services would.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start intent counts as a token refresh in this stub; Firebase calls onTokenRefresh
        // only when the token changes.
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
