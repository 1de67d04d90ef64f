// Stand-in for Firebase's messaging service (the Firebase SDK before AndroidX is not served): a
// plain service; a push is delivered by calling onMessageReceived, as the push service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
