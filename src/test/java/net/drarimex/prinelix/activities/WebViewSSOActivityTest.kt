/*
 * Robolectric tests of the SSO screen. signIn hands the page client the return URL that carries
 * the address, two non-empty hash parameters and the user fields. The tests then wait on the main
 * looper until the screen finishes or a toast appears, and check the next activity, the stored
 * token and the toast.
 */
package net.drarimex.prinelix.activities

import android.content.Context
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.WebView
import net.drarimex.prinelix.R
import net.drarimex.prinelix.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebViewSSOActivityTest {

    private val sso = Robolectric.buildActivity(WebViewSSOActivity::class.java).setup().get()
    private val webView = sso.findViewById<WebView>(R.id.webview_sso)

    init {
        StandIn.use()
    }

    /** The URL that the SSO page navigates to once the user has signed in. */
    private fun signIn(email: String) = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView,
        "https://sso.example/sso/return?email=${email.replace("@", "%40")}&h1=5f2a&h2=9c41&country=DE" +
            "&name=John&lastname=Smith&GBU=Cloud&division=Services&dasID=A100002")

    @Test
    fun knownAddressOpensTheDashboardAndStoresTheUser() {
        signIn("john.smith@drarimex.net")
        // Marketplace's LoginSSO answers with the user and a new token only when it knows the
        // address and both h1 and h2 are non-empty.
        StandIn.awaitAnswer { sso.isFinishing }

        val next = shadowOf(sso).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        assertEquals("john.smith@drarimex.net", next.getStringExtra("email"))
        assertEquals("Cloud", next.getStringExtra("gbu"))
        assertTrue(next.getStringExtra("token")!!.isNotEmpty())
        assertEquals(next.getStringExtra("token"),
            sso.getSharedPreferences("prinelix", Context.MODE_PRIVATE).getString("token", null))
        assertTrue(sso.isFinishing)
    }

    @Test
    fun unknownAddressIsNotAllowed() {
        // For an unknown address the server answers with an empty Table. The screen is expected to
        // show this as not_allowed and return to login.
        signIn("nobody@drarimex.net")
        StandIn.awaitAnswer { sso.isFinishing }

        assertEquals(sso.getString(R.string.not_allowed), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(sso).nextStartedActivity.component!!.className)
    }

    @Test
    fun failedSignInHidesTheLoaderAndStays() {
        // The call fails on the unpinned certificate, so the wait is for a toast rather than for
        // finishing, and the loader must be hidden again.
        StandIn.use(StandIn.unpinned)
        signIn("john.smith@drarimex.net")
        StandIn.awaitAnswer { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(View.GONE, sso.progressBar.visibility)
        assertNull(shadowOf(sso).nextStartedActivity)
    }

    @Test
    fun loadsTheStartPageThenPagesWithoutSSOParametersOverHttps() {
        assertEquals("https://sso.example/sso/SAMLAuthRequestInit.aspx?ssoCode=SSOCODE&isWeb2=DIGITALDASH",
            shadowOf(webView).lastLoadedUrl)

        // An http page without the return parameters is expected to load again over https, with
        // its path and query unchanged.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "http://sso.example/sso/login?step=2&lang=en")

        assertEquals("https://sso.example/sso/login?step=2&lang=en", shadowOf(webView).lastLoadedUrl)

        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "http://sso.example/sso/start")
        // Advancing the looper by 1500 ms lets any delayed toast or activity start appear before
        // the checks that none happened.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500))

        assertEquals("https://sso.example/sso/start", shadowOf(webView).lastLoadedUrl)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(sso).nextStartedActivity)
    }
}
