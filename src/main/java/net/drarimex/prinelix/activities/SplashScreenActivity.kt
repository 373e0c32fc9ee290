/*
 * Shows the splash layout, then after 1500 ms on a main-looper Handler opens LoginActivity and
 * finishes itself.
 */
package net.drarimex.prinelix.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import net.drarimex.prinelix.R

class SplashScreenActivity : AppCompatActivity(){

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState : Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        val i = Intent(this, LoginActivity::class.java)

        handler.postDelayed({
            startActivity(i)
            finish()
        }, 1500)
    }

    override fun onDestroy() {
        // Dropping the pending callback stops LoginActivity from opening after the splash is
        // destroyed within those 1500 ms.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
