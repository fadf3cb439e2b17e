/*
 * Timeout callback that hands the failure report to the service executor instead of running it
 * here.
 */
package cc.beltavel.tv.service

class MonitorTimeoutTask(val monitorService: MonitorService) : Runnable {
    override fun run() {
        // Queues the failure report on the executor; nothing runs if executor is null.
        monitorService.executor?.execute(MonitorTimeoutReportTask(this))
    }
}
