/*
 * Keeps one settable log tag and a seconds-precision date format, shared through the companion
 * object.
 */
package cc.beltavel.tv.utils

import java.text.SimpleDateFormat

class DateLogUtils {

    companion object {
        private var tag: String? = null
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        fun setTag(tag: String?) {
            DateLogUtils.tag = tag
        }
    }
}
