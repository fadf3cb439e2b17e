package cc.beltavel.tv.service

class WebMonitorStopTask(private val client: WebMonitorClient) : Runnable {
    override fun run() {
        client.monitorService.run {
            // Releases the caller first; the result keeps whatever value it already had.
            loadLatch?.countDown()
            destroyWebView()
        }
    }
}
