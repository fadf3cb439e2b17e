/*
 * Runs on the monitor executor after a report reply, logs the report URL, then moves the shared
 * MonitorService on to its next source.
 */
package cc.beltavel.tv.service

import cc.beltavel.tv.utils.LogConfig

class MonitorNextSourceTask(private val reportHandler: MonitorReportHandler) : Runnable {
    override fun run() {
        LogConfig.logger.logDebugWithTag(reportHandler.monitorService.TAG, "monitor: ${reportHandler.uploadUrl}")
        with(reportHandler.monitorService) {
            // Incremented before loadSourceUrl so that call picks up the next source.
            currentIndex++
            loadSourceUrl()
        }
    }
}
