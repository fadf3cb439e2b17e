/*
 * Static facade whose companion forwards meta-data, channel and process-name lookups to AppUtils.
 * getChannel and getMetaData make the same call, so a channel is simply the meta-data value under
 * the given key.
 */
package cc.beltavel.tv.utils

import android.content.Context

class AppManager {
    companion object {
        val TAG = "AppManager"
        val tag
            get() = TAG

        // The lookups live in AppUtils.
        fun getMetaData(context: Context?, key: String): String? = AppUtils.getMetaData(context, key)

        /**
         * The store channel is the meta-data value under key, e.g. UMENG_CHANNEL.
         */
        fun getChannel(context: Context?, key: String): String? = AppUtils.getMetaData(context, key)

        fun getProcessName(context: Context, pid: Int): String = AppUtils.getProcessName(context, pid)
    }
}
