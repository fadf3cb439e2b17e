/*
 * Hands a successful fetch to SourceParseTask on the monitor's executor, and does nothing when
 * that executor is null; the task re-reads result instead of using body.
 */
package cc.beltavel.tv.service

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result

class SourceListCallback(val fetchHandler: SourceFetchHandler,
                         val result: Result<String, FuelError>) : Function1<String, Unit> {
    override operator fun invoke(body: String) {
        fetchHandler.monitorService.executor?.execute(SourceParseTask(this))
    }
}
