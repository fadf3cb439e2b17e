/*
 * Stops the monitor service when SourceParseTask throws while reading the source list; Context is
 * ignored.
 */
package cc.beltavel.tv.service

import android.content.Context

class ParseErrorStopAction(private val parseTask: SourceParseTask): Function1<Context, Unit> {

    override operator fun invoke(context: Context) {
        parseTask.callback.fetchHandler.monitorService.stopSelf()
    }

}
