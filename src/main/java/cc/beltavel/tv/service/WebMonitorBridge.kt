/*
 * Binder-side stub for the web monitor. stopLoad is handed to the service handler, while getUrl
 * resolves a page URL synchronously through WebMonitorService.
 */
package cc.beltavel.tv.service

import cc.beltavel.tv.WebMonitorStub

class WebMonitorBridge(val monitorService: WebMonitorService) : WebMonitorStub() {

    override fun stopLoad() {
        // Posted so the WebView is only touched on the handler's thread.
        monitorService.handler.post(
                WebMonitorStopTask(this)
        )
    }

    override fun getUrl(originUrl: String): String {
        // Blocks this binder call until loadUrlAndWait returns.
        return monitorService.loadUrlAndWait(originUrl)
    }

}
