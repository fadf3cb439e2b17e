/*
 * Releases the waiting load latch without setting a result, then destroys the WebView.
 */
package cc.beltavel.tv.service

class WebMonitorStopTask(private val bridge: WebMonitorBridge) : Runnable {
    override fun run() {
        bridge.monitorService.run {
            loadLatch?.countDown()
            destroyWebView()
        }
    }
}
