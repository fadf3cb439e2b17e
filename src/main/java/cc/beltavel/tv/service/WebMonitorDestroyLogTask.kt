/*
 * Logs the current WebView's URL, or null if there is none, then has WebMonitorService tear the
 * WebView down.
 */
package cc.beltavel.tv.service

import cc.beltavel.tv.utils.LogConfig

class WebMonitorDestroyLogTask(private val monitorService: WebMonitorService) : Runnable {
    override fun run() {
        monitorService.run {
            LogConfig.logger.logDebugWithTag(TAG, "loadUrl destroy: ${webView?.url}")
            destroyWebView()
        }
    }

}
