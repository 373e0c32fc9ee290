/*
 * Robolectric tests of the login screen's three outcomes: an empty or malformed address, an
 * address in the SSO domain, and any other address. Each test fills the field and clicks the row
 * through submit, then reads the next started activity from the activity's shadow.
 */
package net.drarimex.prinelix.activities

import android.view.View
import android.widget.EditText
import net.drarimex.prinelix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * JUnit builds a fresh test instance for each test, so each test gets its own set-up activity.
     */
    private val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun submit(email: String) {
        login.findViewById<EditText>(R.id.email_et).setText(email)
        login.findViewById<View>(R.id.ll_login).performClick()
    }

    @Test
    fun refusesAnEmptyOrInvalidAddress() {
        // Both inputs run against the same activity. This works only because a rejection neither
        // starts another activity nor finishes this one.
        for (email in listOf("", "john.doe")) {
            submit(email)
            assertEquals(login.getString(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(login).nextStartedActivity)
            assertFalse(login.isFinishing)
        }
    }

    @Test
    fun companyAddressOpensSSO() {
        submit("john.doe@drarimex.net")
        assertEquals(WebViewSSOActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun otherAddressOpensPasswordWithIt() {
        submit("jane@example.com")
        val next = shadowOf(login).nextStartedActivity
        assertEquals(PasswordActivity::class.java.name, next.component!!.className)
        assertEquals("jane@example.com", next.getStringExtra("email"))
    }
}
