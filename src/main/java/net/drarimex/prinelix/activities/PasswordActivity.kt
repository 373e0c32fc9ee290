/*
 * Second sign-in step: receives an email from the launching intent, pre-fills it, and lets the
 * user either log in with a password or ask for a reset link. The login path checks the fields
 * locally, shows the progress overlay and calls checkLoginPassword. A returned user is saved to
 * the private "prinelix" preferences and passed as extras to WebViewActivity. A missing payload,
 * or a failure while Utils.checkConnection is true, sends the user back to LoginActivity instead.
 * The reset path only needs a valid email, calls resetPasswordLink and shows the server's message.
 */
package net.drarimex.prinelix.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import net.drarimex.prinelix.R
import net.drarimex.prinelix.models.LoginPasswordResponse
import net.drarimex.prinelix.models.ResetPasswordResponse
import net.drarimex.prinelix.models.User
import net.drarimex.prinelix.rest.RestClient
import net.drarimex.prinelix.utils.Utils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class PasswordActivity : AppCompatActivity(){

    /**
     * Filled from the required "email" extra; the !! in onCreate means launching this screen
     * without that extra throws a NullPointerException.
     */
    lateinit var email : String

    // components
    lateinit var email_et : EditText
    lateinit var password_et : EditText
    lateinit var login_ll : LinearLayout
    lateinit var progressBar : RelativeLayout
    lateinit var forgotPassword_tv : TextView
    /**
     * Set to the activity in onCreate because inside the anonymous Callback objects "this" is the
     * callback, so Toasts and Intents there need this reference.
     */
    lateinit var mContext : Context

    override fun onCreate(savedInstanceState : Bundle?){

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password)
        mContext = this
        email = intent.getStringExtra("email")!!

        // Views must be bound before listeners are attached and before setText below, otherwise
        // the lateinit fields throw UninitializedPropertyAccessException.
        initComponents()
        initListeners()

        // The field stays editable, so both listeners read email_et rather than the email
        // property.
        email_et.setText(email)
    }


    /**
     * This method initializes components
     */
    private fun initComponents(){

        email_et = findViewById(R.id.email_et)
        password_et = findViewById(R.id.password_et)
        login_ll = findViewById(R.id.ll_login)
        progressBar = findViewById(R.id.progressBar_password)
        forgotPassword_tv = findViewById(R.id.forgot_password_tv)
    }


    /**
     * This method initializes click listeners
     */
    private fun initListeners(){

        login_ll.setOnClickListener {

            // Email is checked before password, so an empty form only reports the email; the
            // request starts only when both checks pass.
            if(email_et.text.isEmpty() ||
                    !Utils.validateEmail(email_et.text.toString())){

                Toast.makeText(this, getString(R.string.enter_valid_email), Toast.LENGTH_SHORT).show()

            } else if (password_et.text.isEmpty()){

                Toast.makeText(this, getString(R.string.enter_valid_password), Toast.LENGTH_SHORT).show()
            } else {
                val restClient = RestClient(RestClient.PWD)

                // Shown before the request; every success and failure branch below hides it again.
                progressBar.visibility = View.VISIBLE

                // api call
                restClient.apiService.checkLoginPassword(email_et.text.toString(),
                    password_et.text.toString(), object : Callback<LoginPasswordResponse> {

                        override fun success(loginResponse : LoginPasswordResponse?, response : Response) {

                            progressBar.visibility = View.GONE

                            // A null response or a null payload is treated the same as wrong
                            // credentials.
                            if(loginResponse != null && loginResponse.getPayload() != null){
                                val user : User = loginResponse.getPayload()

                                // The same eight user fields are stored here and also sent as
                                // extras below, so WebViewActivity gets them without reading
                                // preferences.
                                val prefsEditor = getSharedPreferences("prinelix", Context.MODE_PRIVATE).edit()

                                prefsEditor.putString("email", user.getEmail())
                                prefsEditor.putString("token", user.getToken())
                                prefsEditor.putString("dasID", user.getDasID())
                                prefsEditor.putString("country", user.getCountry())
                                prefsEditor.putString("lastName", user.getLastName())
                                prefsEditor.putString("firstName", user.getFirstName())
                                prefsEditor.putString("gbu", user.getGBU())
                                prefsEditor.putString("division", user.getDivision())

                                // apply updates the in-memory preferences at once and writes them
                                // to disk in the background.
                                prefsEditor.apply()

                                val i = Intent(mContext, WebViewActivity::class.java)

                                i.putExtra("email", user.getEmail())
                                i.putExtra("token", user.getToken())
                                i.putExtra("dasID", user.getDasID())
                                i.putExtra("country", user.getCountry())
                                i.putExtra("lastName", user.getLastName())
                                i.putExtra("firstName", user.getFirstName())
                                i.putExtra("gbu", user.getGBU())
                                i.putExtra("division", user.getDivision())
                                startActivity(i)
                                // Finishing removes this screen, so Back from the web view does
                                // not return to the password form.
                                finish()

                            } else {
                                Toast.makeText(mContext, getString(R.string.email_password_wrong), Toast.LENGTH_SHORT).show()
                                val i = Intent(mContext, LoginActivity::class.java)
                                startActivity(i)
                                finish()
                            }

                        }

                        override fun failure(error: RetrofitError) {

                            progressBar.visibility = View.GONE

                            // With a connection, any error is reported as a wrong email or
                            // password and the user restarts from LoginActivity; without one, the
                            // screen stays open.
                            if(Utils.checkConnection(mContext)){
                                Toast.makeText(mContext, getString(R.string.email_password_wrong), Toast.LENGTH_SHORT).show()
                                val i = Intent(mContext, LoginActivity::class.java)
                                startActivity(i)
                                finish()

                            } else {
                                // no network
                                Utils.displayErrorNetwork(mContext)
                            }
                        }

                    })
            }

        }



        forgotPassword_tv.setOnClickListener {

            // Only the email is required here; the password field is ignored.
            if(email_et.text.toString().isEmpty() ||
                    !Utils.validateEmail(email_et.text.toString())){
                Toast.makeText(mContext, getString(R.string.enter_valid_email_reset_password), Toast.LENGTH_SHORT).show()

            } else {

                val restClient = RestClient(RestClient.PWD)
                progressBar.visibility = View.VISIBLE

                // api call
                restClient.apiService.resetPasswordLink(email_et.text.toString(),
                    object : Callback<ResetPasswordResponse> {
                        override fun success(passwordResponse: ResetPasswordResponse?, response : Response) {

                            progressBar.visibility = View.GONE

                            // When the payload is missing, nothing is shown apart from hiding the
                            // overlay.
                            if(passwordResponse != null && passwordResponse.getPayload() != null){
                                Toast.makeText(mContext, passwordResponse.getPayload().getMsg(), Toast.LENGTH_SHORT).show()

                            }

                        }

                        override fun failure(error: RetrofitError) {

                            progressBar.visibility = View.GONE

                            // Unlike login, a failure here keeps the user on this screen and shows
                            // a generic error.
                            if(Utils.checkConnection(mContext)){

                                Utils.displayErrorGeneric(mContext)

                            } else {
                                // no network
                                Utils.displayErrorNetwork(mContext)
                            }
                        }

                    })
            }
        }

    }
}
