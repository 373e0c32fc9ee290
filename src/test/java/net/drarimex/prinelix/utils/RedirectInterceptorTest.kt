/*
 * Checks RedirectInterceptor against a JDK HttpServer on loopback. A POST to /old gets a 307 with
 * Location /new, and the same POST, form body included, must arrive at /new.
 */
package net.drarimex.prinelix.utils

import com.squareup.okhttp.FormEncodingBuilder
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class RedirectInterceptorTest {

    @Test
    fun followsARedirectWithTheSameMethodAndFormBody() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        var received = ""
        server.createContext("/old") {
            it.responseHeaders.add("Location", "/new")
            it.sendResponseHeaders(307, -1)
            it.close()
        }
        server.createContext("/new") {
            received = it.requestMethod + " " + String(it.requestBody.readAllBytes())
            it.sendResponseHeaders(200, -1)
            it.close()
        }
        server.start()

        // As RestClient sets its client up.
        val client = OkHttpClient()
        client.interceptors().add(RedirectInterceptor())
        // With the client's own redirect handling off, only the interceptor can reach /new, so the
        // 200 asserted below proves it did.
        client.followRedirects = false
        val response = client.newCall(Request.Builder().url("http://127.0.0.1:${server.address.port}/old")
            .post(FormEncodingBuilder().add("email", "jane.doe@example.com").build()).build()).execute()
        server.stop(0)

        assertEquals(200, response.code())
        // The form encoder percent-encodes the at sign as %40, which is why the expected body
        // contains %40.
        assertEquals("POST email=jane.doe%40example.com", received)
    }
}
