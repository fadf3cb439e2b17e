package cc.beltavel.tv.service

class MonitorCountTask(private val monitorTask: MonitorStartTask) : Runnable {
    override fun run() {
        // Runs on the executor and always passes 1 (failure) to monitorUrl.
        monitorTask.monitorService.monitorUrl(1)
    }
}
