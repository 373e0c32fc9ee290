/*
 * Builds a message from a title and a body and hands it to onMessageReceived of a service created
 * through Robolectric. It then checks that both strings are on App._instance.receivedNotification.
 */
package net.drarimex.prinelix.fcm

import com.google.firebase.messaging.RemoteMessage
import net.drarimex.prinelix.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    @Test
    fun keepsAReceivedMessageAsTheAppsNotification() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

        service.onMessageReceived(RemoteMessage("New offer", "A new service is in the marketplace"))

        assertEquals("New offer", App._instance.receivedNotification.title)
        assertEquals("A new service is in the marketplace", App._instance.receivedNotification.body)
    }
}
