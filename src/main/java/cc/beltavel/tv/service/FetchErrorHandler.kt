/*
 * Handles a failed fetch by having FetchErrorStopAction stop the monitor service on the UI thread,
 * and logs under the service's TAG; the FuelError itself is not inspected.
 */
package cc.beltavel.tv.service

import cc.beltavel.tv.utils.LogConfig
import com.github.kittinunf.fuel.core.FuelError
import org.jetbrains.anko.runOnUiThread

class FetchErrorHandler(val fetchHandler: SourceFetchHandler) : Function1<FuelError, Unit> {
    override operator fun invoke(error: FuelError) {
        fetchHandler.monitorService.runOnUiThread(FetchErrorStopAction(this))
        LogConfig.logger.logDebugWithTag(fetchHandler.monitorService.TAG, "stopSelf")
    }
}
