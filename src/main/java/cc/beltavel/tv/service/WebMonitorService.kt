/*
 * Bound service that turns a web page URL into a result string by loading it in a WebView through
 * the main-thread handler while the calling thread waits on a CountDownLatch. A native library
 * loaded at construction supplies the external functions. loadUrlAndWait clears pending handler
 * work, releases any earlier waiter, creates a fresh latch and posts a load task plus a 10 s
 * WebMonitorResetTask, then blocks until the latch is counted down and returns monitorResult. It
 * must run off the handler's thread, since waiting there would block the looper the posted tasks
 * need.
 */
package cc.beltavel.tv.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.webkit.WebSettings
import android.webkit.WebView
import cc.beltavel.tv.app.App
import cc.beltavel.tv.utils.logger
import java.io.File
import java.util.concurrent.CountDownLatch

class WebMonitorService : Service() {

    val TAG = "WebMonitorService"

    var webView: WebView? = null
    /**
     * Replaced on each request; counting down the old latch first releases any caller still
     * waiting from the previous request.
     */
    var loadLatch: CountDownLatch? = null
    var monitorResult: String = ""
    var handler: Handler = Handler()
    var timeoutRunnable = WebMonitorResetTask(this)

    init {
        // System.load needs an absolute path, here libsource.so inside the app-private "libs"
        // directory, and throws UnsatisfiedLinkError during construction if the file cannot be
        // loaded.
        App.appHolder.getAppContext().getDir("libs", Context.MODE_PRIVATE).absolutePath.apply {
            System.load("$this${File.separator}libsource.so")
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return WebMonitorBridge(this)
    }

    override fun onCreate() {
        super.onCreate()
        logger.logDebugWithTag(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.logDebugWithTag(TAG, "onDestroy")
        try {
            // The exit task is posted to the handler, so it runs after onDestroy returns.
            handler.post(WebMonitorExitTask(this))
        } catch (e: DeadObjectException) {
            logger.logErrorWithTag(TAG, e.localizedMessage)
        }
    }

    // Loads the url in the WebView and blocks until a result is set or the wait is released
    fun loadUrlAndWait(url: String?): String {
        // Passing null removes every pending callback, including the previous request's timeout.
        handler.removeCallbacksAndMessages(null)
        if (webView != null) {
            handler.post(WebMonitorDestroyLogTask(this))
        }
        loadLatch?.countDown()
        loadLatch = CountDownLatch(1)
        monitorResult = ""
        // For a null or empty URL nothing is posted, so the call waits until another thread counts
        // the latch down.
        if (!url.isNullOrEmpty()) {
            handler.postDelayed(timeoutRunnable, 10000)
            handler.post(WebMonitorLoadUrlTask(this, url))
        }
        loadLatch?.await()
        return monitorResult
    }

    /**
     * Implemented by the loaded native library; the JNI symbol names must match this class and
     * method name.
     */
    external fun monitorWebUrl(webUrl: String): String

    external fun monitorResource(resource: String): Boolean

    external fun monitorJsfun(): Array<String>

    fun createWebView() {
        webView = WebView(this)
        webView!!.settings.also {
            it.javaScriptEnabled = true
            it.javaScriptCanOpenWindowsAutomatically = true
            it.domStorageEnabled = true
            it.setSupportZoom(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets https pages load http subresources; the setting exists only from API 21.
                it.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
        }
        webView!!.webViewClient = WebMonitorWebViewClient(this)
    }

    fun destroyWebView() {
        try {
            webView?.stopLoading()
            webView?.clearCache(true)
            webView?.removeAllViews()
            webView?.destroy()
            webView = null
        } catch (e: Exception) {
            logger.logErrorWithTag(TAG, e.localizedMessage)
        }
    }
}
