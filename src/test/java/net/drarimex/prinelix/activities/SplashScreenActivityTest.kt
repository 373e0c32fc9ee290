/*
 * Pins the splash screen's timing by advancing the main looper's clock. After 1400 ms nothing has
 * started and the screen is still open. After another 100 ms, 1500 ms in all, the login screen has
 * started and the splash screen is finishing.
 */
package net.drarimex.prinelix.activities

import android.os.Looper.getMainLooper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {

    @Test
    fun opensLoginOnceItsDelayHasPassedAndFinishes() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
