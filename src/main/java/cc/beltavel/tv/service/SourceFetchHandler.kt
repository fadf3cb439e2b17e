/*
 * Receives a fetch's request, response and result, and branches on the result: a success goes to
 * SourceListCallback and a failure to FetchErrorHandler, so only one of them runs. Both reach the
 * monitor service through this handler.
 */
package cc.beltavel.tv.service

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.github.kittinunf.result.failure
import com.github.kittinunf.result.success

class SourceFetchHandler(val monitorService: MonitorService)
    : Function3<Request, Response, Result<String, FuelError>, Unit> {
    override operator fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        result.success(SourceListCallback(this, result))
        result.failure(FetchErrorHandler(this))
    }
}
