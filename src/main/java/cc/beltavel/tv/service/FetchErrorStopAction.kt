/*
 * Stops the monitor service on behalf of FetchErrorHandler; the Context argument is ignored.
 */
package cc.beltavel.tv.service

import android.content.Context

class FetchErrorStopAction(private val errorHandler: FetchErrorHandler) : Function1<Context, Unit> {
    override operator fun invoke(context: Context) {
        errorHandler.fetchHandler.monitorService.stopSelf()
    }
}
