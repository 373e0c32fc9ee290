package net.drarimex.prinelix.rest

import marketplace.Marketplace
import net.drarimex.prinelix.StandIn
import net.drarimex.prinelix.models.LoginPasswordResponse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import java.io.File
import java.nio.file.Files
import javax.net.ssl.SSLException

@RunWith(RobolectricTestRunner::class)
class RestClientTest {

    @Test
    fun refusesAServerWhoseCertificateIsNotPinned() {
        val keystore = File(Files.createTempDirectory("other").toFile(), "other.p12")
        val keytool = ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "other", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=marketplace.example",
            "-ext", "SAN=dns:marketplace.example", "-storetype", "PKCS12", "-keystore", keystore.path,
            "-storepass", "changeit", "-keypass", "changeit").inheritIO().start()
        assertTrue(keytool.waitFor() == 0)
        StandIn.use(Marketplace(0, keystore.toPath()))

        var error: RetrofitError? = null
        RestClient(RestClient.PWD).apiService.checkLoginPassword("jane.doe@example.com", "Sunrise-42",
            object : Callback<LoginPasswordResponse> {
                override fun success(answer: LoginPasswordResponse?, response: Response) = fail("answered")
                override fun failure(e: RetrofitError) { error = e }
            })
        StandIn.awaitAnswer()

        assertTrue(error!!.cause is SSLException)
    }
}
