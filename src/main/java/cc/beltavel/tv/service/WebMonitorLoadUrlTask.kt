package cc.beltavel.tv.service

class WebMonitorLoadUrlTask(private val monitorService: WebMonitorService, private val url: String) : Runnable {
    override fun run() {
        monitorService.run {
            // A new WebView for every load; the URL passes through monitorWebUrl first.
            createWebView()
            monitorWebUrl(url).let {
                webView?.loadUrl(it)
            }
        }
    }
}
