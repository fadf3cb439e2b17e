/*
 * Asks the monitor service to resolve the event's url and posts the answer as a
 * MessageEventWebViewMonitor. The answer is null, but still posted, when the service is unbound or
 * dead. A DeadObjectException also clears webMonitor, so later calls skip the dead binder.
 */
package cc.beltavel.tv.activity

import android.os.DeadObjectException
import cc.beltavel.tv.model.MessageEventWebView
import cc.beltavel.tv.model.MessageEventWebViewMonitor
import cc.beltavel.tv.utils.LogConfig
import org.greenrobot.eventbus.EventBus

class WebMonitorUrlRunnable(private val activity: MainActivity, private val event: MessageEventWebView) : Runnable {

    override fun run() {
        val result = try {
            activity.webMonitor?.getUrl(event.url)
        } catch (e: DeadObjectException) {
            activity.webMonitor = null
            LogConfig.logger.logErrorWithTag(
                activity.tag,
                "onMessageEvent--2: $e"
            )
            null
        }
        EventBus.getDefault().post(MessageEventWebViewMonitor(result))
    }
}
