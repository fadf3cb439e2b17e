/*
 * Second half of the timeout path: it reports the current source as failed through monitorUrl.
 */
package cc.beltavel.tv.service

class MonitorTimeoutReportTask(private val timeoutTask: MonitorTimeoutTask) : Runnable {
    override fun run() {
        // Runs on the executor and always passes 1 (failure) to monitorUrl.
        timeoutTask.monitorService.monitorUrl(1)
    }
}
