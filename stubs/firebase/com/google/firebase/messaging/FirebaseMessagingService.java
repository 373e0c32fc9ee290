// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: an Android Service that is
// handed the push messages that arrive. Google's servers can't be had here, so none arrive by
// themselves: a caller hands a RemoteMessage to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
