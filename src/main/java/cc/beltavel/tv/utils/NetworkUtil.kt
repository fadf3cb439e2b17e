/*
 * Connectivity check through ConnectivityManager's active network.
 */
package cc.beltavel.tv.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /**
     * True when the device has an active network that is connected.
     */
    fun isAvailable(context: Context): Boolean {
        // A null service, which the nullable cast allows, or no active network both read as
        // unavailable.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }
}
