package net.drarimex.prinelix

import android.os.Looper.getMainLooper
import marketplace.Marketplace
import org.robolectric.Shadows.shadowOf

/** The marketplace stand-in, started once, and the JVM's https proxy pointed at it. */
object StandIn {

    val marketplace: Marketplace by lazy { Marketplace(0, Marketplace.DIR.resolve("marketplace.p12")) }

    fun use(server: Marketplace = marketplace) {
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", server.port().toString())
    }

    /** Waits until the answer of a call reaches the main looper, then runs its callback. */
    fun awaitAnswer() {
        val looper = shadowOf(getMainLooper())
        looper.idle()
        val deadline = System.currentTimeMillis() + 10_000
        while (looper.isIdle && System.currentTimeMillis() < deadline) Thread.sleep(10)
        looper.idle()
    }
}
