/*
 * Hosts a full-screen ad page in a web view built in code: onCreate reads the url extra, and
 * setupWebView wraps the view in a white RelativeLayout, enables JavaScript, storage and caching,
 * and loads the url if one was passed. The Back key walks the page history first, while any other
 * key closes the activity. onDestroy empties and tears down the view.
 */
package cc.beltavel.tv.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.RelativeLayout
import tv.huan.ad.view.MyWebView

class HuanwangAdWebViewActivity : Activity() {

    private var url: String? = null
    private var context: Context? = null
    private var webView: MyWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        // Null when the launching intent has no url extra, in which case setupWebView loads
        // nothing.
        url = intent.getStringExtra("url")
        setupWebView()
    }



    @SuppressLint("NewApi", "SetJavaScriptEnabled")
    private fun setupWebView() {
        webView = MyWebView(context)

        val webViewParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        webView?.layoutParams = webViewParams

        val relativeLayout = RelativeLayout(this)
        relativeLayout.setBackgroundColor(Color.WHITE)
        val wvParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        relativeLayout.addView(webView, wvParams)
        setContentView(relativeLayout)

        val mWebSettings = webView?.settings
        mWebSettings?.setAppCacheEnabled(true)
        mWebSettings?.setDatabaseEnabled(true)
        mWebSettings?.setDomStorageEnabled(true)
        mWebSettings?.setCacheMode(WebSettings.LOAD_DEFAULT)
        mWebSettings?.setJavaScriptEnabled(true)
        mWebSettings?.setAllowFileAccess(true)
        mWebSettings?.setBlockNetworkImage(false)// 是否阻塞加载网络图片  协议http or https
        if (url != null) {
            webView?.loadUrl(url)
        }
        webView?.webViewClient = HuanwangAdWebClient(this)
        webView?.webViewClient = AdWebViewClient(this)
    }

    /**
     * Always consumes the key: Back goes back only while the page has history, and any other key,
     * or Back on the first page, finishes the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when(keyCode) {
            KeyEvent.KEYCODE_BACK -> if (webView!!.canGoBack()) {
                webView?.goBack()
                return true
            }
        }
        finish()
        return true

    }


    override fun onDestroy() {
        if (webView != null) {
            // Blanks the page before clearing cache and history and detaching from the parent, so
            // destroy runs on an empty, detached view; nulling the field makes any later pass skip
            // this block.
            webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView?.clearCache(true)
            webView?.clearHistory()
            (webView?.parent as ViewGroup).removeView(webView)
            webView?.destroy()
            webView = null
        }

        super.onDestroy()

    }
}
