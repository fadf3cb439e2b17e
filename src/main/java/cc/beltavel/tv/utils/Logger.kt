/*
 * Writes Android log lines only while LogConfig reports debug mode, and always under LogConfig's
 * single tag. The tagged forms put the caller's name in brackets before the text; for example, tag
 * EpgUtil with text x logs [EpgUtil]x.
 */
package cc.beltavel.tv.utils

import android.util.Log

class Logger {

    val tag
        get() = LogConfig.tag

    val isDebug
        get() = LogConfig.isDebug

    fun logDebug(logText: String) {
        if (isDebug) {
            Log.d(tag, logText.toString())
        }
    }

    fun logError(logText: String) {
        if (isDebug) {
            Log.e(tag, logText.toString())
        }
    }

    /**
     * tagName only prefixes the message text. The Android log tag stays LogConfig.tag, so finding
     * these lines by tagName means searching the message text.
     */
    fun logDebugWithTag(tagName: String, logText: String) {
        if (isDebug) {
            Log.d(tag, "[$tagName]$logText")
        }
    }

    fun logInfoWithTag(tagName: String, logText: String) {
        if (isDebug) {
            Log.i(tag, "[$tagName]$logText")
        }
    }

    fun logErrorWithTag(tagName: String, logText: String) {
        if (isDebug) {
            Log.e(tag, "[$tagName]$logText")
        }
    }

    // Shorter names used by some callers for the tagged forms above.
    fun debug(tagName: String, logText: String) = logDebugWithTag(tagName, logText)

    fun log(tagName: String, logText: String) = logDebugWithTag(tagName, logText)

    fun info(tagName: String, logText: String) = logInfoWithTag(tagName, logText)

    fun i(tagName: String, logText: String) = logInfoWithTag(tagName, logText)

    fun error(tagName: String, logText: String) = logErrorWithTag(tagName, logText)

    fun e(tagName: String, logText: String) = logErrorWithTag(tagName, logText)
}
