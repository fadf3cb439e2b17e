/*
 * Checks a server-supplied list of source URLs one entry at a time and reports each result to
 * monitorBaseUrl. requestSourceList fetches the list for this device, and SourceFetchHandler
 * receives the response. loadSourceUrl resolves the entry at currentIndex. Entries containing
 * "html" are posted over EventBus with type 2 and a 10 s monitorNextRunnable is armed; a
 * MessageEventWebViewMonitor reply cancels that runnable and probes the returned URL. Other
 * entries are probed with an HTTP GET whose result goes to MonitorResponseHandler, and once the
 * index passes the end MonitorDestroyAction runs on the UI thread.
 */
package cc.beltavel.tv.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.model.MessageEventWebView
import cc.beltavel.tv.model.MessageEventWebViewMonitor
import cc.beltavel.tv.utils.DeviceUtils
import cc.beltavel.tv.utils.SourceUtil
import cc.beltavel.tv.utils.logger
import com.github.kittinunf.fuel.httpGet
import java.net.URLEncoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.runOnUiThread

class MonitorService : Service() {

    val TAG = "MonitorService"

    var executor: ExecutorService? = null
    var sourceUrls = mutableListOf<String>()
    /**
     * Cursor into sourceUrls; monitorUrl reports against the entry at this index, so it must still
     * point at the entry being checked when a report is sent.
     */
    var currentIndex = 0
    var monitorBaseUrl: String? = null
    private lateinit var handler: Handler
    /**
     * lateinit: it must be assigned before loadSourceUrl reaches an html entry or onMessageEvent
     * runs, otherwise reading it throws UninitializedPropertyAccessException.
     */
    lateinit var monitorNextRunnable: Runnable
    private var currentUrl: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        logger.logDebugWithTag(TAG, "onCreate")
        // A single thread runs the setup and stop tasks one after another in the order they are
        // submitted.
        executor = Executors.newSingleThreadExecutor()
        // Handler() with no Looper argument binds to the thread running onCreate (the main
        // thread), so the 10 s html timeout fires there.
        handler = Handler()
        executor?.execute(MonitorSetupTask(this))
    }

    override fun onDestroy() {
        logger.logDebugWithTag(TAG, "onDestroy")
        executor?.execute(MonitorStopTask(this))
        super.onDestroy()
    }

    fun requestSourceList() {
        // The URL is AppConstants.baseUrl + checkUrlPath + "?device_id=" + the device id, with the
        // id inserted unencoded.
        val sourceListUrl = "${AppConstants.baseUrl}${AppConstants.checkUrlPath}?device_id=${DeviceUtils.getDeviceId(App.appHolder.getAppContext())}"
        logger.logDebugWithTag(TAG, "getSourceList sourceListUrl: $sourceListUrl")
        sourceListUrl.httpGet()
                .timeout(10000)
                .timeoutRead(10000)
                .responseString(SourceFetchHandler(this))
    }

    fun loadSourceUrl() {
        // This also covers an empty list, where size 0 ends the service on the first call.
        if (currentIndex >= sourceUrls.size) {
            logger.logDebugWithTag(TAG, "getSourceUrl finish")
            runOnUiThread(MonitorDestroyAction(this))
            return
        }
        currentUrl = sourceUrls[currentIndex]
        // Empty entries are skipped by advancing the cursor and recursing.
        if (currentUrl.isNullOrEmpty()) {
            currentIndex++
            loadSourceUrl()
            return
        }
        try {
            currentUrl = SourceUtil.getUrl(currentUrl)
            logger.logDebugWithTag(TAG, "getSourceUrl: $currentUrl")
        } catch (e: Exception) {
            // A getUrl exception and an empty result are both reported as type 1 for the current
            // index.
            monitorUrl(1)
            return
        }
        if (currentUrl.isNullOrEmpty()) {
            monitorUrl(1)
            return
        }
        // This is a plain substring test, so "html" anywhere in the URL, including its query,
        // selects the WebView route.
        if (currentUrl?.contains("html") == true) {
            logger.logDebugWithTag(TAG, "html: $currentUrl")
            // HTML pages are handed over to the WebView monitor
            EventBus.getDefault().post(MessageEventWebView(currentUrl!!, 2))
            // If no MessageEventWebViewMonitor arrives within 10 s, monitorNextRunnable runs on
            // the main thread.
            handler.postDelayed(monitorNextRunnable, 10000)
            return
        }
        currentUrl = SourceUtil.processUrl(currentUrl)
        monitorSourceUrl(currentUrl)
    }

    fun monitorUrl(type: Int) {
        logger.logDebugWithTag(TAG, "monitorUrl index: $currentIndex, videoPath: $currentUrl")
        // Guards the sourceUrls lookup below once the list is exhausted.
        if (currentIndex >= sourceUrls.size) return
        val videoPath: String = URLEncoder.encode(sourceUrls[currentIndex], "UTF-8")
        val uploadUrl = "$monitorBaseUrl?device_id=${DeviceUtils.getDeviceId(this)}&play_url=$videoPath&type=$type"
        uploadUrl.httpGet()
                .timeout(5000)
                .timeoutRead(5000)
                .responseString(MonitorReportHandler(this, uploadUrl))
    }

    private fun monitorSourceUrl(videoPath: String?) {
        if (videoPath.isNullOrEmpty()) {
            monitorUrl(1)
            return
        }
        try {
            // Connect timeout 10 s, read timeout 5 s.
            videoPath?.httpGet()
                    ?.timeout(10000)
                    ?.timeoutRead(5000)
                    ?.responseString(MonitorResponseHandler(this))
        } catch (e: Exception) {
            monitorUrl(1)
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(messageEvent: MessageEventWebViewMonitor) {
        logger.logDebugWithTag(TAG, "onMessageEvent: ${messageEvent.url}")
        // Cancels the pending timeout so monitorNextRunnable does not also run for the entry being
        // answered here.
        handler.removeCallbacks(monitorNextRunnable)
        monitorSourceUrl(messageEvent.url)
    }
}
