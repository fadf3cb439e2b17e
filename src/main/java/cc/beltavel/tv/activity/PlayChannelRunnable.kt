/*
 * Starts the activity's current channel after cancelling loads and posting a preload-break event.
 * A preloadUrl saved for the same source position is played again as is. A source whose resolved
 * url contains "html" goes to LoadUrlTask on the source executor with a 15000 ms buffer timeout.
 * Any other source becomes a play url directly, with 10000 ms.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.MessageEventPreloadBreak
import cc.beltavel.tv.utils.SourceUtil
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.internal.Ref

class PlayChannelRunnable(val activity: MainActivity) : Runnable {

    override fun run() {
        // Any load in progress, the running preload too, is cancelled before the new channel starts.
        activity.cancelLoad()
        activity.sourceExecutor.execute(StopLoadTask(this))
        EventBus.getDefault().post(MessageEventPreloadBreak(true))
        if (activity.currentChannel == null
            || activity.currentChannel?.sources.isNullOrEmpty()
        ) {
            // A missing channel or empty sources queues a refresh instead of playing.
            activity.runOnUiThread(RefreshTask(this))
            return
        }
        // preloadPos is stored when a frame first renders, so the cached url is reused only for
        // the source position that last played.
        if (!activity.currentChannel?.preloadUrl.isNullOrEmpty() &&
            activity.currentChannel?.preloadPos == activity.currentChannel?.currentSourcePos
        ) {
            activity.apply {
                preloadUrl = currentChannel?.preloadUrl!!
                playUrl(preloadUrl)
            }
            return
        }
        activity.currentChannel?.also {
            val sourceUrl = SourceUtil.getUrl(it.sources[it.currentSourcePos].url)
            if (sourceUrl.contains("html")) {
                activity.bufferTimeout = 15000
                activity.sourceExecutor.execute(LoadUrlTask(this, Ref.ObjectRef<String>().also { ref -> ref.element = sourceUrl }))
            } else {
                activity.bufferTimeout = 10000
                activity.apply {
                    preloadUrl = SourceUtil.getPlayUrl(sourceUrl)
                    playUrl(preloadUrl)
                }
            }
        }
    }
}
