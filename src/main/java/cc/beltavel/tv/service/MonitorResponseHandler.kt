/*
 * Fuel response callback for monitoring probes. Whatever the outcome, it hands a status code back
 * to MonitorService on that service's executor, and it does nothing when the executor is null.
 */
package cc.beltavel.tv.service

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal class MonitorResponseHandler(private val monitorService: MonitorService) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        onMonitorResponse(request, response, result)
    }

    fun onMonitorResponse(request: Request, response: Response, result: Result<String, FuelError>) {
        // The probe's outcome is reported: 0 when the stream answered, 1 (failure) when it did not.
        // The report's reply then moves the service on to the next entry.
        monitorService.executor?.execute {
            // component2() is the FuelError, which is null exactly when the request succeeded.
            monitorService.monitorUrl(if (result.component2() == null) 0 else 1)
        }
    }
}
