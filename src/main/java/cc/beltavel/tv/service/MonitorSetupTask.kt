/*
 * Starts the monitor cycle on MonitorService: it subscribes the service to EventBus, installs the
 * timeout runnable, reads the monitor base URL from resources, then requests the source list.
 */
package cc.beltavel.tv.service

import cc.beltavel.tv.R
import org.greenrobot.eventbus.EventBus

class MonitorSetupTask(private val monitorService: MonitorService) : Runnable {
    override fun run() {
        monitorService.run {
            // Registers on EventBus before the source list is requested; MonitorStopTask undoes
            // this.
            EventBus.getDefault().register(this)
            monitorNextRunnable = MonitorTimeoutTask(this)
            monitorBaseUrl = getString(R.string.source_url_monitor)
            requestSourceList()
        }
    }
}
