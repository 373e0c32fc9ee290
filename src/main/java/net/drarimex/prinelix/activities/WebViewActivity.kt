/*
 * Hosts a web dashboard in a WebView for a user whose profile arrives as intent extras, and
 * registers the device's push token with a backend. onCreate stores the extras in fields, starts
 * the token fetch, then configures the WebView and loads the home page. The WebViewClient routes
 * the link navigations it is given: logout-style URLs clear the "prinelix" preferences and return
 * to LoginActivity, mail and PDF links go to other activities, and everything else loads in place.
 * On pages sharing the home page's origin, the profile fields are copied into localStorage. Pages
 * asking for a new window are sent back into the single main WebView.
 */
package net.drarimex.prinelix.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.messaging.FirebaseMessaging
import net.drarimex.prinelix.R
import net.drarimex.prinelix.rest.RestClient
import org.json.JSONObject
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import java.util.Locale

class WebViewActivity : AppCompatActivity() {

    lateinit var webView: WebView
    lateinit var mContext: Context
    /**
     * Holds the popup WebView only between onCreateWindow and its first page start or download,
     * after which it is reset to null.
     */
    private var tempWebView: WebView? = null
    /**
     * Set once a URL containing "home" is followed, so that a later "index" URL is treated as a
     * logout rather than an ordinary page.
     */
    var enteredInHome = false
    lateinit var email: String
    lateinit var token: String
    lateinit var dasID: String
    lateinit var country: String
    lateinit var gbu: String
    lateinit var lastName: String
    lateinit var firstName: String
    lateinit var division: String
    lateinit var progressBar: RelativeLayout
    /**
     * Loaded first, and used by isHomeOrigin as the reference scheme, host and port.
     */
    private val homeUrl = "https://marketplace.example/Digital_Dashboard/home.html"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        mContext = this

        // Each !! throws a NullPointerException if the extra is absent, so the launching intent
        // must supply all eight keys.
        email = intent.getStringExtra("email")!!
        token = intent.getStringExtra("token")!!
        dasID = intent.getStringExtra("dasID")!!
        country = intent.getStringExtra("country")!!
        lastName = intent.getStringExtra("lastName")!!
        firstName = intent.getStringExtra("firstName")!!
        gbu = intent.getStringExtra("gbu")!!
        division = intent.getStringExtra("division")!!

        webView = findViewById(R.id.webview)
        progressBar = findViewById(R.id.progressBar_webview)

        // The token fetch is asynchronous and does not depend on the WebView, so it can start
        // before initWebview.
        initFCM()
        initWebview()
    }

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
        webView.webChromeClient = MyChromeClient()
        webView.webViewClient = object : WebViewClient() {

            // Returning true tells the WebView not to load the URL itself, so each branch either
            // calls loadUrl explicitly or hands the URL to another activity.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                progressBar.visibility = View.VISIBLE
                Log.e("shouldOverrideUrl", url!!)
                // A URL ending in index.html logs out regardless of enteredInHome.
                if (url.endsWith("index.html")) {
                    enteredInHome = false
                    val sharedPref: SharedPreferences = getSharedPreferences("prinelix", Context.MODE_PRIVATE)
                    val editor: SharedPreferences.Editor = sharedPref.edit()
                    editor.clear()
                    editor.apply()
                    startActivity(Intent(mContext, LoginActivity::class.java))
                    finish()
                }
                // Plain substring tests, so "home" or "index" anywhere in the URL, including its
                // query, selects these branches.
                if (url.contains("home")) {
                    enteredInHome = true
                    webView.loadUrl(url)
                } else if (url.contains("index") && enteredInHome) {
                    enteredInHome = false
                    val sharedPref: SharedPreferences = getSharedPreferences("prinelix", Context.MODE_PRIVATE)
                    val editor: SharedPreferences.Editor = sharedPref.edit()
                    editor.clear()
                    editor.apply()
                    startActivity(Intent(mContext, LoginActivity::class.java))
                    finish()
                } else if (url.contains("mailto:")) {
                    progressBar.visibility = View.GONE
                    mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } else if (url.contains(".pdf")) {
                    val pdfIntent: Intent = Intent(mContext, PDFViewActivity::class.java)
                    progressBar.visibility = View.GONE
                    pdfIntent.putExtra("pdf_url", url)
                    startActivity(pdfIntent)
                } else {
                    webView.loadUrl(url)
                }
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Other origins never receive the profile values.
                if (!isHomeOrigin(url)) return
                // JSONObject.quote turns the value into a double-quoted string literal with
                // escapes, so O"Neil becomes "O\"Neil" and cannot end the script early.
                val email = "localStorage.setItem('email', ${JSONObject.quote(email)});"
                webView.evaluateJavascript(email, null)
                val token = "localStorage.setItem('token', ${JSONObject.quote(token)});"
                webView.evaluateJavascript(token, null)
                val dasID = "localStorage.setItem('dasID', ${JSONObject.quote(dasID)});"
                webView.evaluateJavascript(dasID, null)
                val country = "localStorage.setItem('country', ${JSONObject.quote(country)});"
                webView.evaluateJavascript(country, null)
                val lastName = "localStorage.setItem('lastName', ${JSONObject.quote(lastName)});"
                webView.evaluateJavascript(lastName, null)
                val firstName = "localStorage.setItem('firstName', ${JSONObject.quote(firstName)});"
                webView.evaluateJavascript(firstName, null)
            }

            // The same values are written again once loading ends, so they are in place whether
            // page script reads them early or after load.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Hidden before the origin check so the spinner clears for pages on every origin.
                progressBar.visibility = View.GONE
                if (!isHomeOrigin(url)) return
                val email = "localStorage.setItem('email', ${JSONObject.quote(email)});"
                webView.evaluateJavascript(email, null)
                val token = "localStorage.setItem('token', ${JSONObject.quote(token)});"
                webView.evaluateJavascript(token, null)
                val dasID = "localStorage.setItem('dasID', ${JSONObject.quote(dasID)});"
                webView.evaluateJavascript(dasID, null)
                val country = "localStorage.setItem('country', ${JSONObject.quote(country)});"
                webView.evaluateJavascript(country, null)
                val lastName = "localStorage.setItem('lastName', ${JSONObject.quote(lastName)});"
                webView.evaluateJavascript(lastName, null)
                val firstName = "localStorage.setItem('firstName', ${JSONObject.quote(firstName)});"
                webView.evaluateJavascript(firstName, null)
            }
        }
        progressBar.visibility = View.VISIBLE
        webView.loadUrl(homeUrl)
    }

    private fun isHomeOrigin(url: String?): Boolean {
        if (url == null) return false
        val target = Uri.parse(url)
        val home = Uri.parse(homeUrl)
        return home.scheme.equals(target.scheme, ignoreCase = true) &&
                home.host.equals(target.host, ignoreCase = true) &&
                home.port == target.port
    }

    /**
     * Walks back through WebView history first and closes the activity only when none is left.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else finish()
    }

    inner class MyChromeClient: WebChromeClient() {
        /**
         * Supplies a throwaway WebView for the new window, whose listeners then either treat a
         * download as a possible logout or move the first page into the main WebView.
         */
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            tempWebView = WebView(mContext)
            // A download whose URL contains "index", ignoring case, logs the user out the same way
            // as the navigation rules.
            tempWebView!!.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
                Log.e("setDownloadListener", url.toString())
                val loweredUrl = url.lowercase(Locale.getDefault())
                if (loweredUrl.contains("index")) {
                    enteredInHome = false
                    val sharedPref: SharedPreferences = getSharedPreferences("prinelix", Context.MODE_PRIVATE)
                    val editor: SharedPreferences.Editor = sharedPref.edit()
                    editor.clear()
                    editor.apply()
                    startActivity(Intent(mContext, LoginActivity::class.java))
                    finish()
                }
                tempWebView = null
            }
            // Pages opened in a new window are loaded into the main WebView instead
            tempWebView!!.webViewClient = object : WebViewClient() {
                // The first page start in the popup is loaded in the main WebView instead, and the
                // popup is released.
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    Log.e("onPageStarted", url.toString())
                    webView.loadUrl(url)
                    tempWebView = null
                }
            }
            // The requesting page receives the new WebView through this transport, and
            // sendToTarget delivers it; returning true confirms a window was created.
            val transport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = tempWebView
            resultMsg.sendToTarget()
            return true
        }
    }

    /**
     * The email comes from the "prinelix" preferences, defaulting to an empty string, not from the
     * intent extra, and the callback only logs the outcome.
     */
    private fun sendRegistrationToServer(token: String?) {
        Log.e("updatePushToken", "send token to server $token")
        val callback: Callback<Response?> = object : Callback<Response?> {
            override fun success(response: Response?, response2: Response) {
                Log.i("updatePushToken", "token successfully sent")
            }

            override fun failure(error: RetrofitError) {
                Log.e("updatePushTokenError", "update push token failed reason : $error")
            }
        }
        val sharedPref = this.getSharedPreferences("prinelix", Context.MODE_PRIVATE)
        val apiService = RestClient(RestClient.PWD).apiService

        apiService.updatePushToken(sharedPref.getString("email", ""), token, "android", callback)
    }

    fun initFCM() {
        // Only a success listener is attached, so the token is sent once Firebase delivers it and
        // nothing runs if the fetch fails.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token -> sendRegistrationToServer(token) }
    }
}
