/*
 * Parses the fetched body as a JSON array of objects and appends each object's "url" to the
 * monitor service's sourceUrls. It then logs the new count and calls loadSourceUrl, all on the
 * executor thread. Any exception stops the service on the UI thread instead.
 */
package cc.beltavel.tv.service

import cc.beltavel.tv.utils.LogConfig
import org.jetbrains.anko.runOnUiThread
import org.json.JSONArray

class SourceParseTask(val callback: SourceListCallback) : Runnable {
    override fun run() {
        try {
            // result.get() yields the body here, because this task is only created on the success
            // path.
            val sources = JSONArray(callback.result.get())
            if (sources.length() == 0) {
                // The stop is only queued, so an empty list still reaches loadSourceUrl below.
                callback.fetchHandler.monitorService.runOnUiThread(EmptySourceStopAction(this))
            }
            // For [{"url":"a"},{"url":"b"}] this adds "a" and "b"; an object without "url" throws
            // into the catch.
            for (index in 0 until sources.length()) {
                callback.fetchHandler.monitorService.run {
                    sourceUrls.add(sources.getJSONObject(index).getString("url"))
                }
            }
            LogConfig.logger.logDebugWithTag(callback.fetchHandler.monitorService
                    .TAG, "getSourceList: ${callback.fetchHandler.monitorService.sourceUrls.size}")
            callback.fetchHandler.monitorService.loadSourceUrl()
        } catch (e: Exception) {
            callback.fetchHandler.monitorService.runOnUiThread(ParseErrorStopAction(this))
        }
    }
}
