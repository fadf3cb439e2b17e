package cc.beltavel.tv.activity

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class AdWebViewClient(private val activity: HuanwangAdWebViewActivity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Every navigation is consumed: the back-to-app marker closes the activity, anything else
        // loads in this same view, so back can walk the history.
        if (request?.url.toString().contains("http://backtoapp/?BackToApp")) {
            activity.finish()
        } else {
            view?.loadUrl(request?.url.toString())
        }
        return true
    }
}
