/*
 * Marks the load as failed with "-1", releases any waiting latch, then destroys the WebView.
 */
package cc.beltavel.tv.service

class WebMonitorResetTask(private val monitorService: WebMonitorService) : Runnable {
    override fun run() {
        monitorService.run {
            monitorResult = "-1"
            loadLatch?.countDown()
            destroyWebView()
        }
    }
}
