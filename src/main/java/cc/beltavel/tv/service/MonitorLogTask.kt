package cc.beltavel.tv.service

import cc.beltavel.tv.utils.LogConfig

class MonitorLogTask(private val task: MonitorRequestHandler) : Runnable {
    override fun run() {
        LogConfig.logger.logDebugWithTag(task.monitorService.getTag(), "monitor: ${task.countRef.element}")
        with(task.monitorService) {
            // Incremented before loadSourceUrlOf so that call picks up the next source.
            setCurrentIndex(getCurrentIndex() + 1)
            task.monitorService.loadSourceUrlOf()
        }
    }
}
