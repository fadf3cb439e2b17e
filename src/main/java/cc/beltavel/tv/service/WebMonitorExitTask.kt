/*
 * Destroys the monitor's WebView, then ends the whole process with status 0.
 */
package cc.beltavel.tv.service

class WebMonitorExitTask(private val monitorService: WebMonitorService) : Runnable {
    override fun run() {
        monitorService.destroyWebView()
        System.exit(0)
    }
}
