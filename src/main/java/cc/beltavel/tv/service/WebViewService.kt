/*
 * Bound service that turns a page URL into a resource URL by loading the page in a hidden WebView.
 * A getUrl call on the binder blocks in loadPage on a CountDownLatch. Meanwhile, tasks posted to
 * the handler create the WebView, load the URL as rewritten by native handleWebUrl, inject
 * handleJsfun strings after each page, and test each loaded resource with handleResource. The
 * first match, a 10-second timeout that yields "-1", or stopLoad counts the latch down and
 * destroys the WebView.
 */
package cc.beltavel.tv.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cc.beltavel.tv.WebSourceStub
import cc.beltavel.tv.app.App
import cc.beltavel.tv.utils.LogConfig
import java.io.File
import java.util.concurrent.CountDownLatch

class WebViewService : Service() {
    /**
     * The single live WebView; it is null between loads, and it is created and destroyed only by
     * tasks posted to handler.
     */
    private var webView: WebView? = null
    /**
     * Count-1 latch that a loadPage caller waits on; countDown calls after it reaches zero have no
     * effect.
     */
    private var loadLatch: CountDownLatch? = null
    private val tag = "WebViewService"
    /**
     * Value that getUrl returns: "" when stopped, the matched resource URL, or "-1" after the
     * timeout.
     */
    private var result = ""
    /**
     * Created during service construction, so posted tasks run on the main looper.
     */
    private val handler = Handler()
    /**
     * One shared instance, so that onLoadResource and loadPage can cancel the pending timeout.
     */
    private val resetRunnable = WebViewResetTask(this)

    /**
     * Blocks the caller until the latch opens, then returns result; it must not run on the
     * handler's thread, or the posted load tasks could never execute.
     */
    private fun loadPage(url: String): String {
        // Drops the previous call's pending timeout and any queued load or destroy tasks before
        // starting over.
        handler.removeCallbacksAndMessages(null)
        if (webView != null) {
            // The old WebView is torn down on the handler thread, ahead of the new load task.
            handler.post(WebViewDestroyLogTask(this))
        }
        // Releases any caller still waiting on an earlier load before a new latch replaces it.
        loadLatch?.countDown()
        loadLatch = CountDownLatch(1)
        result = ""
        if (!url.isEmpty()) {
            // If nothing matches by then, resetRunnable sets result to "-1" and opens the latch.
            handler.postDelayed(resetRunnable, 10000) //10秒超时
            handler.post(WebViewLoadUrlTask(this, url))
        }
        // await has no timeout of its own; only a match, resetRunnable, stopLoad or another
        // loadPage call ends it.
        loadLatch?.await()
        return result
    }

    /**
     * Stops, clears and destroys the current WebView and nulls the field; exceptions are logged,
     * not rethrown.
     */
    private fun destroyWebView() {
        try {
            webView?.run {
                stopLoading()
                clearCache(true)
                removeAllViews()
                destroy()
                // Reached only if destroy() returned, so a failed teardown leaves the field set.
                webView = null
            }
        } catch (e: Exception) {
            LogConfig.logger.logErrorWithTag(tag, e.localizedMessage)
        }
    }

    /**
     * Replaces webView with a new JavaScript-enabled WebView that uses WebViewWebClient; it does
     * not destroy an earlier instance itself.
     */
    private fun createWebView() {
        webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.domStorageEnabled = true
            settings.setSupportZoom(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                // HTTPS pages may load HTTP resources.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            webViewClient = WebViewWebClient(this@WebViewService)
        }
    }

    /**
     * Implemented in libsource.so: handleWebUrl rewrites the page URL, handleJsfun supplies
     * strings loaded after each page, and handleResource accepts or rejects a resource URL.
     */
    private external fun handleWebUrl(url: String): String
    private external fun handleJsfun(): Array<String>
    private external fun handleResource(resource: String): Boolean

    /**
     * Timeout path: result is set to "-1" before countDown, so the woken caller reads "-1".
     */
    inner class WebViewResetTask(private val webViewService: WebViewService) : Runnable {
        override fun run() {
            webViewService.run {
                result = "-1"
                loadLatch?.countDown()
                destroyWebView()
            }
        }
    }

    /**
     * Runs on the handler thread, building a fresh WebView and loading the URL that handleWebUrl
     * returns.
     */
    inner class WebViewLoadUrlTask(private val webViewService: WebViewService, private val url: String) : Runnable {
        override fun run() {
            webViewService.run {
                createWebView()
                val urlAnalyzed = handleWebUrl(url)
                webView?.loadUrl(urlAnalyzed)
            }
        }
    }

    inner class WebViewWebClient(private val webViewService: WebViewService) : WebViewClient() {
        /**
         * Runs after every finished page, so the strings are loaded again after each navigation.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            webViewService.run {
                handleJsfun().forEach {
                    view?.loadUrl(it)
                }
            }
        }

        /**
         * Each resource URL goes to handleResource; the first accepted one ends the load.
         */
        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
            if (url.isNullOrEmpty()) return
            webViewService.run {
                if (handleResource(url)) {
                    // Set before countDown, so the woken caller reads this URL.
                    result = url!!
                    loadLatch?.countDown()
                    // Cancelling keeps resetRunnable from later overwriting the match with "-1".
                    handler.removeCallbacks(resetRunnable)
                    destroyWebView()
                }
            }
        }

        /**
         * Loading the URL itself and returning true keeps every navigation inside this WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            view?.loadUrl(request?.url.toString())
            return true
        }

        /**
         * The String overload handles navigation on older API levels in the same way.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view?.loadUrl(url)
            return true
        }
    }

    /**
     * Posted by loadPage when a previous WebView exists; it logs the page being discarded, then
     * destroys the WebView.
     */
    inner class WebViewDestroyLogTask(private val webViewService: WebViewService) : Runnable {
        override fun run() {
            webViewService.run {
                LogConfig.logger.logDebugWithTag(tag, "loadUrl destroy: ${webView?.url}")
                destroyWebView()
            }
        }
    }

    /**
     * Each bind gets a new WebViewBridge over this service.
     */
    override fun onBind(intent: Intent): IBinder {
        return WebViewBridge(this)
    }

    override fun onCreate() {
        super.onCreate()
        LogConfig.logger.logDebugWithTag(tag, "onCreate")
    }

    /**
     * Posts WebViewExitTask, which destroys the WebView and then ends the process with
     * System.exit(0).
     */
    override fun onDestroy() {
        super.onDestroy()
        LogConfig.logger.logDebugWithTag(tag, "onDestroy")
        try {
            handler.post(WebViewExitTask(this))
        } catch (e: DeadObjectException) {
            LogConfig.logger.logErrorWithTag(tag, e.localizedMessage)
        }
    }

    /**
     * Binder side of the service: getUrl runs loadPage on the calling thread, and stopLoad ends
     * the current wait.
     */
    private class WebViewBridge(val webViewService: WebViewService) : WebSourceStub() {
        override fun stopLoad() {
            // Posted, so the stop runs on the handler thread where the WebView is used.
            webViewService.handler.post(WebViewStopTask(this))
        }

        override fun getUrl(originUrl: String): String {
            return webViewService.loadPage(originUrl)
        }
    }

    /**
     * Wakes the caller with result unchanged, which is "" unless a match or timeout already set
     * it, then destroys the WebView.
     */
    private class WebViewStopTask(private val bridge: WebViewBridge) : Runnable {
        override fun run() {
            bridge.webViewService.loadLatch?.countDown()
            bridge.webViewService.destroyWebView()
        }
    }

    private class WebViewExitTask(private val webViewService: WebViewService) : Runnable {
        override fun run() {
            webViewService.destroyWebView()
            System.exit(0)
        }
    }

    /**
     * Loads libsource.so from the app's private "libs" directory at construction; if loading
     * fails, System.load throws and the service is not created.
     */
    init {
        System.load(App.appHolder.appContext.getDir("libs", Context.MODE_PRIVATE)
                .absolutePath + File.separator + "libsource.so")
    }
}
