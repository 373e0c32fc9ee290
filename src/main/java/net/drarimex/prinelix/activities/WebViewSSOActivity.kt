/*
 * Runs a single sign-on flow in a WebView and turns the sign-on result into a logged-in session.
 * Every navigation passes through the custom WebViewClient, which uses getParameter to read query
 * values from the target URL. When email, h1 and h2 are all present, they and the optional fields
 * are sent to the SSO REST endpoint. A non-empty result is written to the "prinelix" shared
 * preferences and to the extras of a WebViewActivity intent; any other result returns the user to
 * LoginActivity. The views must be bound before initWebview runs, because the client and the first
 * load both use the progress overlay.
 */
package net.drarimex.prinelix.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import java.net.URLDecoder

import net.drarimex.prinelix.R
import net.drarimex.prinelix.models.LoginResponse
import net.drarimex.prinelix.rest.RestClient
import net.drarimex.prinelix.utils.Utils

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class WebViewSSOActivity : AppCompatActivity() {

    /**
     * Holds the activity itself, so the anonymous client and callback objects can pass it where a
     * Context is needed; inside them, this refers to the anonymous object.
     */
    lateinit var mContext: Context
    lateinit var firstName: String
    lateinit var lastName: String
    lateinit var token: String
    lateinit var email: String
    lateinit var gbu: String
    lateinit var dasID: String
    lateinit var country: String
    lateinit var division: String
    lateinit var webView: WebView
    lateinit var progressBar: RelativeLayout



    /**
     * The findViewById calls must come before initWebview, since reading a lateinit property
     * before it is assigned throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_ssoactivity)
        mContext = this
        webView = findViewById(R.id.webview_sso)
        progressBar = findViewById(R.id.progressBar_webview_sso)


        initWebview()
    }



    /**
     * Applies the settings, installs the client and then starts the first page load with the
     * overlay shown, in that order, so the first navigation is already handled by the client.
     */
    private fun initWebview() {
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.allowContentAccess = true
        webView.settings.loadsImagesAutomatically = true
        webView.settings.allowFileAccess = true
        webView.settings.setSupportMultipleWindows(true)
        webView.settings.domStorageEnabled = true
        webView.settings.pluginState = WebSettings.PluginState.ON

        webView.webViewClient = object : WebViewClient() {
            // Logs in when the SSO parameters are present, otherwise reloads the url over https
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                progressBar.visibility = View.VISIBLE
                val email = getParameter(url, "email")
                val h1 = getParameter(url, "h1")
                val h2 = getParameter(url, "h2")
                val country = getParameter(url, "country")
                val name = getParameter(url, "name")
                val lastname = getParameter(url, "lastname")
                val GBU = getParameter(url, "GBU")
                val division = getParameter(url, "division")
                val dasID = getParameter(url, "dasID")
                // Only email, h1 and h2 are required; the other six values may be null and are
                // passed through as they are. For example, ?email=a%40b.c&h1=x&h2=y starts a login
                // with country and the rest set to null.
                if (email != null && h1 !=null && h2!= null)
                    RestClient(RestClient.SSO).apiService.checkLoginSSO(email, h1, h2, country, name, lastname, GBU, division, dasID, object : Callback<LoginResponse> {
                        override fun success(loginResponse: LoginResponse?, response: Response) {
                            if (loginResponse != null && loginResponse.payload != null &&
                                loginResponse.payload.table != null && !loginResponse.payload.table.isEmpty()) {
                                // Only the first row of the returned table is used; any other rows
                                // are ignored.
                                val user = loginResponse.payload.table[0]
                                // Save User info locally
                                val sharedPref = getSharedPreferences("prinelix", Context.MODE_PRIVATE)
                                val editor = sharedPref.edit()
                                editor.putString("email", user.email)
                                editor.putString("token", user.token)
                                editor.putString("dasID", user.dasID)
                                editor.putString("country", user.country)
                                editor.putString("lastName", user.lastName)
                                editor.putString("firstName", user.firstName)
                                editor.putString("gbu", user.gbu)
                                editor.putString("division", user.division)
                                // apply() writes asynchronously; the keys match the extra names
                                // used on the intent below.
                                editor.apply()

                                // Open web view app
                                val appDashSSO = Intent(mContext, WebViewActivity::class.java)
                                appDashSSO.putExtra("email", user.email)
                                appDashSSO.putExtra("token", user.token)
                                appDashSSO.putExtra("dasID", user.dasID)
                                appDashSSO.putExtra("country", user.country)
                                appDashSSO.putExtra("lastName", user.lastName)
                                appDashSSO.putExtra("firstName", user.firstName)
                                appDashSSO.putExtra("gbu", user.gbu)
                                appDashSSO.putExtra("division", user.division)
                                startActivity(appDashSSO)
                                // Finishing takes this screen off the back stack, so Back from the
                                // next screen does not return to the sign-on page.
                                finish()
                            } else {
                                Toast.makeText(mContext, getString(R.string.not_allowed), Toast.LENGTH_SHORT).show()
                                val intent = Intent(mContext, LoginActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        }

                        override fun failure(error: RetrofitError) {
                            // On failure, the current page stays loaded; the connection check
                            // decides whether a network or a generic error is shown.
                            progressBar.visibility = View.GONE
                            if (Utils.checkConnection(mContext)) Utils.displayErrorGeneric(mContext)
                            else Utils.displayErrorNetwork(mContext)
                        }
                    })
                else
                    webView.loadUrl(url!!.replace("http://", "https://"))
                // Returning true stops the WebView from loading the original URL itself, so each
                // navigation is either reloaded by the call above or handed to the login request.
                return true
            }

            // Hide the loader once the page has finished loading
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
            }
        }


        progressBar.visibility = View.VISIBLE
        webView.loadUrl("https://sso.example/sso/SAMLAuthRequestInit.aspx?ssoCode=SSOCODE&isWeb2=DIGITALDASH")
    }

    /**
     * Splits the URL at "?", then splits the second part at "&" and returns the URL-decoded value
     * of the last pair whose name matches exactly. For example, with "p?a=1&b=c=d" and the name
     * "b", the value splits only at its first "=", which gives "c=d". Without a query, or without
     * a match, the result is null.
     */
    fun getParameter(url: String?, parameterName: String): String? {
        var result: String? = null
        try {
            val parts = url!!.split("?")
            val parameters = parts.getOrElse(1) { "" }.split("&")

            // split always returns at least one element, so a missing query gives [""], which
            // matches no name.
            if (parameters.size > 0) {
                for (parameter in parameters) {
                    if (parameter.startsWith("$parameterName=")) {
                        result = URLDecoder.decode(parameter.split("=", limit = 2)[1], "UTF-8")
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, "Error on server, please try again", Toast.LENGTH_SHORT).show()
            val intent = Intent(this, LoginActivity::class.java)

            val handler = Handler(Looper.getMainLooper())
            // The 1500 ms delay on the main looper leaves the toast on screen before LoginActivity
            // opens and this activity finishes.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    startActivity(intent)
                    finish()
                }
            }, 1500)
        }

        return result
    }
}
