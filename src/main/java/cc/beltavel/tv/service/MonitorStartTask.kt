package cc.beltavel.tv.service

class MonitorStartTask(val monitorService: MonitorService) : Runnable {
    override fun run() {
        // Queues the count step on the executor; nothing runs if executor is null.
        monitorService.executor?.execute(MonitorCountTask(this))
    }
}
