package cc.beltavel.tv.service

import cc.beltavel.tv.utils.LogConfig

class MonitorLogTask(private val task: MonitorRequestHandler) : Runnable {
    override fun run() {
        LogConfig.logger.logDebugWithTag(task.monitorService.TAG, "monitor: ${task.countRef.element}")
        with(task.monitorService) {
            // Incremented before loadSourceUrl so that call picks up the next source.
            currentIndex++
            task.monitorService.loadSourceUrl()
        }
    }
}
