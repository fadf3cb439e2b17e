/*
 * Calls the monitor service's onDestroy directly; the passed Context goes unused.
 */
package cc.beltavel.tv.service

import android.content.Context

class MonitorDestroyAction(private val monitorService: MonitorService) : Function1<Context, Unit> {
    override operator fun invoke(context: Context) {
        monitorService.onDestroy()
    }
}
