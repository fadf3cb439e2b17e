/*
 * Asks the source service to resolve the event's url and posts the answer in a MessageEventPreload
 * with -1 positions, carrying the event's channelPos. A missing or dead service gives a null url,
 * and a dead one also clears webSource.
 */
package cc.beltavel.tv.activity

import android.os.DeadObjectException
import cc.beltavel.tv.model.MessageEventPreload
import cc.beltavel.tv.model.MessageEventWebView
import cc.beltavel.tv.utils.LogConfig
import org.greenrobot.eventbus.EventBus

class WebSourceUrlRunnable(private val activity: MainActivity, private val event: MessageEventWebView) : Runnable {

    override fun run() {
        val result = try {
            activity.webSource?.getUrl(event.url)
        } catch (e: DeadObjectException) {
            activity.webSource = null
            LogConfig.logger.logErrorWithTag(
                activity.tag,
                "onMessageEvent--3: $e"
            )
            null
        }
        EventBus.getDefault().post(MessageEventPreload(null, -1, -1, result).also {
            it.channelPos = event.channelPos
        })
    }
}
