/*
 * Robolectric tests of the password screen, opened with an address in its "email" extra and
 * talking through the https proxy that StandIn.use points at the local server. Network tests click
 * and then run the main looper with StandIn.awaitAnswer until the progress bar is gone. After that
 * they check the toast, the next started activity and the "prinelix" preferences. Input checks are
 * read at once, with no wait.
 */
package net.drarimex.prinelix.activities

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PasswordActivityTest {

    /**
     * The field is expected to start with the extra's address, since logIn types only the password
     * and the login still succeeds for that address.
     */
    private val screen = Robolectric.buildActivity(PasswordActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PasswordActivity::class.java)
            .putExtra("email", "jane.doe@example.com")).setup().get()

    /**
     * Kotlin runs this after screen's initializer, in written order, so the proxy is set after
     * setup but before any click.
     */
    init {
        StandIn.use()
    }

    private fun logIn(password: String) {
        screen.findViewById<EditText>(R.id.password_et).setText(password)
        screen.findViewById<View>(R.id.ll_login).performClick()
    }

    private fun assertOpened(activity: Class<*>): Intent {
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(activity.name, next.component!!.className)
        assertTrue(screen.isFinishing)
        return next
    }

    @Test
    fun goodCredentialsOpenTheDashboardAndStoreTheUser() {
        logIn("Sunrise-42")
        StandIn.awaitAnswer { screen.progressBar.visibility == View.GONE }

        val next = assertOpened(WebViewActivity::class.java)
        val prefs = screen.getSharedPreferences("prinelix", Context.MODE_PRIVATE)
        for ((key, value) in mapOf("email" to "jane.doe@example.com", "dasID" to "A100001", "country" to "FR",
                "lastName" to "Doe", "firstName" to "Jane", "gbu" to "Digital", "division" to "Marketplace")) {
            assertEquals(value, next.getStringExtra(key))
            assertEquals(value, prefs.getString(key, null))
        }
        // Marketplace's withToken makes a new random token for each login, so the test can only
        // check that the token is present and matches the stored copy.
        assertTrue(next.getStringExtra("token")!!.isNotEmpty())
        assertEquals(next.getStringExtra("token"), prefs.getString("token", null))
    }

    @Test
    fun wrongPasswordReturnsToLogin() {
        logIn("Sunset-42")
        StandIn.awaitAnswer { screen.progressBar.visibility == View.GONE }

        assertEquals(screen.getString(R.string.email_password_wrong), ShadowToast.getTextOfLatestToast())
        assertOpened(LoginActivity::class.java)
    }

    @Test
    fun refusesAnEmptyPasswordOrAnInvalidAddress() {
        logIn("")
        assertEquals(screen.getString(R.string.enter_valid_password), ShadowToast.getTextOfLatestToast())

        // The address is expected to be read from the field at click time, not from the extra, so
        // a malformed one makes an otherwise good login fail validation.
        screen.findViewById<EditText>(R.id.email_et).setText("jane.doe")
        logIn("Sunrise-42")
        assertEquals(screen.getString(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun failureWithoutNetworkStaysAndSaysSo() {
        // The unpinned certificate makes the call fail. With no active network, the screen is
        // expected to blame connectivity, start nothing and stay open.
        StandIn.use(StandIn.unpinned)
        val connectivity = screen.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)

        logIn("Sunrise-42")
        StandIn.awaitAnswer { screen.progressBar.visibility == View.GONE }

        assertEquals(screen.getString(R.string.error_poor_connectivity), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun forgotPasswordShowsTheServersMessage() {
        screen.findViewById<View>(R.id.forgot_password_tv).performClick()
        StandIn.awaitAnswer { screen.progressBar.visibility == View.GONE }

        assertTrue(ShadowToast.getTextOfLatestToast().contains("jane.doe@example.com"))
    }

    @Test
    fun forgotPasswordRefusesAnInvalidAddress() {
        screen.findViewById<EditText>(R.id.email_et).setText("jane.doe")
        screen.findViewById<View>(R.id.forgot_password_tv).performClick()

        assertEquals(screen.getString(R.string.enter_valid_email_reset_password), ShadowToast.getTextOfLatestToast())
    }
}
