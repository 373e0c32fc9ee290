package net.drarimex.prinelix

import android.os.Looper.getMainLooper
import marketplace.Marketplace
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** The marketplace stand-in, started once, and the JVM's https proxy pointed at it. */
object StandIn {

    val marketplace: Marketplace by lazy { Marketplace(0, Marketplace.DIR.resolve("marketplace.p12")) }

    /** Another one, with a certificate for marketplace.example that the app does not pin. */
    val unpinned: Marketplace by lazy {
        val keystore = File(Files.createTempDirectory("unpinned").toFile(), "unpinned.p12")
        val keytool = ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "unpinned", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=marketplace.example",
            "-ext", "SAN=dns:marketplace.example", "-storetype", "PKCS12", "-keystore", keystore.path,
            "-storepass", "changeit", "-keypass", "changeit").inheritIO().start()
        check(keytool.waitFor() == 0)
        Marketplace(0, keystore.toPath())
    }

    fun use(server: Marketplace = marketplace) {
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", server.port().toString())
    }

    /** Runs the main looper, where the answers of calls arrive, until answered() holds (10 s at most). */
    fun awaitAnswer(answered: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(getMainLooper()).idle()
            if (answered() || System.currentTimeMillis() > deadline) return
            Thread.sleep(10)
        }
    }
}
