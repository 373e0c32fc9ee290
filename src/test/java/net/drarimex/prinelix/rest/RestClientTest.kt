/*
 * Points the https proxy at StandIn.unpinned, whose certificate the client does not pin. It then
 * checks that a password login through RestClient fails with an SSLException as its cause;
 * reaching success fails the test.
 */
package net.drarimex.prinelix.rest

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
import javax.net.ssl.SSLException

@RunWith(RobolectricTestRunner::class)
class RestClientTest {

    @Test
    fun refusesAServerWhoseCertificateIsNotPinned() {
        StandIn.use(StandIn.unpinned)

        var error: RetrofitError? = null
        RestClient(RestClient.PWD).apiService.checkLoginPassword("jane.doe@example.com", "Sunrise-42",
            object : Callback<LoginPasswordResponse> {
                override fun success(answer: LoginPasswordResponse?, response: Response) = fail("answered")
                override fun failure(e: RetrofitError) { error = e }
            })
        // If no answer comes within 10 s, error stays null and the !! below fails the test instead
        // of letting it hang.
        StandIn.awaitAnswer { error != null }

        assertTrue(error!!.cause is SSLException)
    }
}
