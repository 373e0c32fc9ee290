/*
 * Application subclass that exposes its running instance through a static field set in onCreate,
 * and keeps whichever push notification was last passed to its setter.
 */
package net.drarimex.prinelix;

import android.app.Application;

import net.drarimex.prinelix.models.PushNotification;

public class App extends Application {

    public static App _instance;
    /**
     * Null until the setter is first called; each later call replaces it.
     */
    private PushNotification receivedNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
    }

    public PushNotification getReceivedNotification() {
        return receivedNotification;
    }

    public void setReceivedNotification(PushNotification receivedNotification) {
        this.receivedNotification = receivedNotification;
    }
}
