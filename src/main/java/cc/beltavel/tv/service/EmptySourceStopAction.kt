/*
 * Stops the monitor service, reached through the parse task's callback chain, when the fetched
 * source list is empty.
 */
package cc.beltavel.tv.service

import android.content.Context

class EmptySourceStopAction(private val parseTask: SourceParseTask) : Function1<Context, Unit> {
    override operator fun invoke(context: Context) {
        parseTask.callback.fetchHandler.monitorService.stopSelf()
    }
}
