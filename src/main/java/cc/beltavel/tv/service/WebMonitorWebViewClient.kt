/*
 * Drives a monitored page load for WebMonitorService. After each page finishes, the client runs
 * the service's monitorJsfun strings through loadUrl. It also tests every loaded resource URL with
 * monitorResource. On a match it stores that URL as monitorResult, releases loadLatch, cancels
 * timeoutRunnable and destroys the WebView. Both shouldOverrideUrlLoading overloads keep
 * navigation inside the same WebView.
 */
package cc.beltavel.tv.service

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WebMonitorWebViewClient(private val monitorService: WebMonitorService) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        monitorService.run {
            // Scripts from monitorJsfun run via loadUrl after each page finishes.
            monitorJsfun().forEach {
                view?.loadUrl(it)
            }
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        monitorService.run {
            if (url.isNullOrEmpty()) return
            if (monitorResource(url!!)) {
                monitorResult = url
                loadLatch?.countDown()
                with(handler) {
                    removeCallbacks(timeoutRunnable)
                }
                destroyWebView()
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        view?.loadUrl(request?.url.toString())
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        view?.loadUrl(url)
        return true
    }
}
