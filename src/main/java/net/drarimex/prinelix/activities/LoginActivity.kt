/*
 * Sign-in entry screen: a tap on the login row checks the typed address and rejects it with a
 * toast if it is empty or fails Utils.validateEmail. Otherwise it opens the SSO web view for
 * addresses in the domain tested below and the password screen for all others, finishing itself in
 * both cases.
 */
package net.drarimex.prinelix.activities

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import net.drarimex.prinelix.R
import net.drarimex.prinelix.utils.Utils

class LoginActivity : AppCompatActivity(){

    // components
    lateinit var email_et : EditText
    lateinit var login_ll : LinearLayout

    override fun onCreate(savedInstanceState : Bundle?){

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        email_et = findViewById(R.id.email_et)
        login_ll = findViewById(R.id.ll_login)

        // Addresses of the company's own domain sign in through SSO, any other through a password.
        login_ll.setOnClickListener {

            val email = email_et.text.toString()

            if(email.isEmpty() || !Utils.validateEmail(email)){

                Toast.makeText(this, getString(R.string.enter_valid_email), Toast.LENGTH_SHORT).show()

            } else if (email.trim().lowercase().endsWith("@drarimex.net")){

                startActivity(Intent(this, WebViewSSOActivity::class.java))
                finish()

            } else {

                // The address is passed on as typed. The domain test trims and lowercases only its
                // own copy, so surrounding spaces or capitals reach the password screen unchanged.
                val i = Intent(this, PasswordActivity::class.java)
                i.putExtra("email", email)
                startActivity(i)
                finish()
            }
        }
    }
}
