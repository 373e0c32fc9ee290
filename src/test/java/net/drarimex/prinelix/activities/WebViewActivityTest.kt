/*
 * Robolectric tests of the dashboard screen, which start opens with the user extras that the
 * password and SSO screens pass on. Most tests call the WebView's clients directly through its
 * shadow. They then read the last loaded URL or evaluated script, the next started activity and
 * the "prinelix" preferences. StandIn.use routes https through the local server, which the push
 * token test needs.
 */
package net.drarimex.prinelix.activities

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper.getMainLooper
import android.os.Message
import android.view.View
import android.webkit.WebView
import com.google.firebase.messaging.FirebaseMessaging
import net.drarimex.prinelix.R
import net.drarimex.prinelix.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    private val home = "https://marketplace.example/Digital_Dashboard/home.html"

    init {
        StandIn.use()
    }

    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("prinelix", Context.MODE_PRIVATE)

    private fun start(): WebViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
        for ((key, value) in mapOf("email" to "jane.doe@example.com", "token" to "t-1", "dasID" to "A100001",
                "country" to "FR", "lastName" to "Doe", "firstName" to "Jane", "gbu" to "Digital", "division" to "Marketplace"))
            intent.putExtra(key, value)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    /**
     * Calls the registered WebViewClient as the WebView would for a link. The returned flag is
     * ignored; only side effects are checked.
     */
    private fun navigate(dashboard: WebViewActivity, url: String) =
        shadowOf(dashboard.webView).webViewClient.shouldOverrideUrlLoading(dashboard.webView, url)

    @Test
    fun loadsHomeAndWritesTheUserIntoLocalStorageOnlyOnItsOrigin() {
        val dashboard = start()
        val view = shadowOf(dashboard.webView)
        assertEquals(home, view.lastLoadedUrl)

        // Neither a page start on another host nor a page finish over http on the home host may
        // evaluate script. Only a page start on the home page's https origin, here with a fragment
        // added, writes localStorage.
        view.webViewClient.onPageStarted(dashboard.webView, "https://other.example/Digital_Dashboard/home.html", null)
        view.webViewClient.onPageFinished(dashboard.webView, "http://marketplace.example/Digital_Dashboard/home.html")
        assertNull(view.lastEvaluatedJavascript)

        view.webViewClient.onPageStarted(dashboard.webView, "$home#start", null)
        assertEquals("localStorage.setItem('firstName', \"Jane\");", view.lastEvaluatedJavascript)
    }

    @Test
    fun routesHomeMailAndPdfNavigations() {
        val dashboard = start()

        navigate(dashboard, "https://marketplace.example/Digital_Dashboard/home2.html")
        assertEquals("https://marketplace.example/Digital_Dashboard/home2.html", shadowOf(dashboard.webView).lastLoadedUrl)

        // A mailto link is expected to go out as an ACTION_VIEW intent and to leave the progress
        // bar hidden.
        navigate(dashboard, "mailto:support@example.com")
        val mail = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals("mailto:support@example.com", mail.dataString)
        assertEquals(View.GONE, dashboard.progressBar.visibility)

        // A .pdf link, even outside the dashboard path, opens the PDF screen with its URL as
        // "pdf_url" while the dashboard stays open.
        navigate(dashboard, "https://marketplace.example/docs/guide.pdf")
        val pdf = shadowOf(dashboard).nextStartedActivity
        assertEquals(PDFViewActivity::class.java.name, pdf.component!!.className)
        assertEquals("https://marketplace.example/docs/guide.pdf", pdf.getStringExtra("pdf_url"))
        assertFalse(dashboard.isFinishing)
    }

    @Test
    fun indexHtmlOrIndexAfterHomeLogsOut() {
        // There are two ways to log out, each tried on a fresh activity: a direct load of
        // index.html, or a home page with a query followed by index.aspx. The email written first
        // is what makes the empty-preferences check meaningful.
        for (way in listOf(listOf("https://marketplace.example/Digital_Dashboard/index.html"),
                listOf("$home?tab=2", "https://marketplace.example/Digital_Dashboard/index.aspx"))) {
            val dashboard = start()
            prefs().edit().putString("email", "jane.doe@example.com").commit()

            way.forEach { navigate(dashboard, it) }

            assertTrue(prefs().all.isEmpty())
            assertEquals(LoginActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
            assertTrue(dashboard.isFinishing)
        }
    }

    @Test
    fun backWalksTheHistoryThenFinishes() {
        val dashboard = start()
        // The pages the browser has shown.
        shadowOf(dashboard.webView).pushEntryToHistory(home)
        shadowOf(dashboard.webView).pushEntryToHistory("https://marketplace.example/Digital_Dashboard/offers.html")

        // With two history entries, the first back press is expected to step the WebView back once
        // and the second to finish the screen.
        dashboard.onBackPressed()
        assertEquals(1, shadowOf(dashboard.webView).goBackInvocations)
        assertFalse(dashboard.isFinishing)

        dashboard.onBackPressed()
        assertTrue(dashboard.isFinishing)
    }

    @Test
    fun popUpLoadsItsFirstPageInTheMainViewAndAnIndexDownloadLogsOut() {
        val dashboard = start()
        // The pop-up is obtained as a WebView would obtain it: the transport travels in the
        // message passed to onCreateWindow, and the activity is expected to put its new WebView
        // into it.
        val transport = dashboard.webView.WebViewTransport()
        shadowOf(dashboard.webView).webChromeClient.onCreateWindow(dashboard.webView, false, true,
            Message.obtain(Handler(getMainLooper()), 0, transport))
        val popUp = transport.webView

        shadowOf(popUp).webViewClient.onPageStarted(popUp, "https://marketplace.example/Digital_Dashboard/offer.html", null)
        assertEquals("https://marketplace.example/Digital_Dashboard/offer.html", shadowOf(dashboard.webView).lastLoadedUrl)

        shadowOf(popUp).downloadListener.onDownloadStart("https://marketplace.example/Digital_Dashboard/Index.aspx",
            "", "", "text/html", 0)
        assertEquals(LoginActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        assertTrue(dashboard.isFinishing)
    }

    @Test
    fun registersThePushTokenWithTheStoredEmail() {
        prefs().edit().putString("email", "push.user@example.com").commit()
        var deviceToken = ""
        FirebaseMessaging.getInstance().token.addOnSuccessListener { deviceToken = it }

        start()

        val registration = mapOf("email" to "push.user@example.com", "token" to deviceToken, "platform" to "android")
        // The server adds the form from its own thread. The test therefore polls until pushTokens
        // holds a map equal to this one: the stored email, the device token and platform android.
        StandIn.awaitAnswer { registration in StandIn.marketplace.pushTokens }
        assertTrue(registration in StandIn.marketplace.pushTokens)
    }
}
