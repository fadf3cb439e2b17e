package cc.beltavel.tv.service

import org.greenrobot.eventbus.EventBus

class MonitorStopTask(private val monitorService: MonitorService) : Runnable {
    override fun run() {
        // Undoes the EventBus registration made in MonitorSetupTask.
        EventBus.getDefault().unregister(monitorService)
    }
}
