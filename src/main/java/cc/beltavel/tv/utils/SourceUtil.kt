/*
 * Holds the native source library loader and the helpers that turn a backend source URL into the
 * string to use or play.
 */
package cc.beltavel.tv.utils

import android.content.Context
import cc.beltavel.stats.UrlTemplate
import java.io.File

/**
 * Source URLs and the source library. The backend sends the URLs plain, so nothing is decoded
 * here; page sources (URLs containing "html") are resolved by WebViewService instead.
 */
object SourceUtil {

    private const val tag = "SourceUtil"

    /**
     * Loads libsource.so from the app's private "libs" directory, where SourceLibUpdater puts the
     * downloaded or copied library. A missing or broken library is only logged.
     */
    fun loadLib(context: Context) {
        // Path is <app dir>/libs/<SourceLibUpdater.libFileName>; getDir creates the directory if
        // it is missing.
        val libFile = File(context.getDir("libs", Context.MODE_PRIVATE), SourceLibUpdater.libFileName)
        try {
            // System.load needs an absolute file path, unlike System.loadLibrary, which searches
            // by library name.
            System.load(libFile.absolutePath)
            LogConfig.logger.logDebugWithTag(tag, "loadLib: ${libFile.absolutePath}")
        } catch (e: UnsatisfiedLinkError) {
            LogConfig.logger.logErrorWithTag(tag, "loadLib: $e")
        }
    }

    /**
     * The source URL as the backend sent it; null gives an empty string.
     */
    fun getUrl(url: String?): String {
        return url ?: ""
    }

    /**
     * The URL a direct stream is played from: the source URL with its placeholders filled.
     */
    fun getPlayUrl(url: String?): String {
        // A null from processUrl becomes an empty string, so callers never get null.
        return processUrl(url) ?: ""
    }

    /**
     * Fills the {deviceID} placeholder of a stream URL with this device's id.
     */
    fun processUrl(url: String?): String? {
        return UrlTemplate.replaceDeviceId(url)
    }
}
