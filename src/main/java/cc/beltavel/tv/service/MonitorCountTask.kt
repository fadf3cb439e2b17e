package cc.beltavel.tv.service

class MonitorCountTask(private val monitorTask: MonitorStartTask) : Runnable {
    override fun run() {
        // Runs on the executor and always passes 1 to monitorUrlOf.
        monitorTask.monitorService.monitorUrlOf(1)
    }
}
