// Stand-in for Firebase's token service (the Firebase SDK before AndroidX is not served): a plain
// service whose onTokenRefresh the app overrides; nothing here calls it but the app's tests.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
