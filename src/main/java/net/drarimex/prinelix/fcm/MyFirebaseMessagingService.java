package net.drarimex.prinelix.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import net.drarimex.prinelix.App;
import net.drarimex.prinelix.models.PushNotification;

/**
 * Keeps the title and body of each push message received as App's received notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        App._instance.setReceivedNotification(
                new PushNotification(notification.getTitle(), notification.getBody()));
    }
}
