package net.drarimex.prinelix.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.Toast
import net.drarimex.prinelix.R

class Utils {

    companion object {

        /**
         * Validate email pattern on string
         */
        fun validateEmail(email: String): Boolean = email.trim().matches(Regex(".*@.*\\..*"))

        /**
         * Check connection
         */
        fun checkConnection(context: Context?): Boolean {
            //Check network
            val connectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // This is null when no network is active, and comparing the safe call with true turns
            // that into false. A null context throws at the !! above.
            val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
            //Check if device is connected to network
            return activeNetwork?.isConnected == true
        }

        /**
         * Display error toast
         */
        fun displayErrorNetwork(context: Context) {
            Toast.makeText(context, context.getString(R.string.error_poor_connectivity), Toast.LENGTH_SHORT).show()
        }

        /**
         * Display generic error toast
         */
        fun displayErrorGeneric(context: Context) {
            // The text comes from a string resource and is shown briefly.
            Toast.makeText(context, context.getString(R.string.error_generic), Toast.LENGTH_SHORT).show()
        }
    }
}
