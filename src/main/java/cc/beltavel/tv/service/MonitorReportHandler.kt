/*
 * Fuel response callback for a monitor report. Whatever the outcome, it queues
 * MonitorNextSourceTask on the service executor, which advances to the next source.
 */
package cc.beltavel.tv.service

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

class MonitorReportHandler(val monitorService: MonitorService, val uploadUrl: String)
    : Function3<Request, Response, Result<String, FuelError>, Unit> {
    /**
     * With a null executor nothing is queued, so no next source is loaded from this reply.
     */
    override operator fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        // The reply is ignored. Success or failure, every response moves on to the next source.
        monitorService.executor?.execute(MonitorNextSourceTask(this))
    }
}
