/*
 * Keeps the activity's webMonitor in step with the bound service. On connect it is set to the
 * binder wrapped by WebMonitorStub.asInterface, and on disconnect it is cleared to null, so users
 * of it must null-check.
 */
package cc.beltavel.tv.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import cc.beltavel.tv.WebMonitorStub
import cc.beltavel.tv.utils.LogConfig

class MonitorServiceConnection(private val activity: MainActivity) : ServiceConnection {

    override fun onServiceDisconnected(name: ComponentName?) {
        activity.webMonitor = null
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        LogConfig.logger.logDebugWithTag(activity.tag, "initMonitorService onServiceConnected")
        activity.webMonitor = WebMonitorStub.asInterface(service)
    }
}
