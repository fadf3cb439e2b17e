/*
 * Starts MonitorService for MainActivity as a no-argument function, logging first and storing the
 * intent on the activity so onDestroy can stop that service.
 */
package cc.beltavel.tv.activity

import android.content.Intent
import cc.beltavel.tv.service.MonitorService
import cc.beltavel.tv.utils.LogConfig

class StartMonitorServiceAction(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        startMonitorService()
    }

    fun startMonitorService() {
        LogConfig.logger.logDebugWithTag(activity.tag, "startService(monitorService)")
        // monitorIntent is replaced each call; starting a running service just redelivers the
        // intent.
        activity.monitorIntent = Intent(activity, MonitorService::class.java)
        activity.startService(activity.monitorIntent)
    }
}
