/*
 * Keeps every link inside the WebView and closes the owning ad activity when a URL contains the
 * back-to-app marker.
 */
package cc.beltavel.tv.activity

import android.webkit.WebView
import android.webkit.WebViewClient

class HuanwangAdWebClient(private val activity: HuanwangAdWebViewActivity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.contains("http://backtoapp/?BackToApp")) {
            activity.finish()
        } else {
            view.loadUrl(url)
        }

        // Returning true tells WebView the app handled every URL itself.
        return true
    }
}
