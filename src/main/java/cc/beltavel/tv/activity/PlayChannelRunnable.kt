package cc.beltavel.tv.activity

import cc.beltavel.tv.model.MessageEventPreloadBreak
import cc.beltavel.tv.utils.SourceUtil
import org.greenrobot.eventbus.EventBus

class PlayChannelRunnable(private val activity: MainActivity) : Runnable {

    override fun run() {
        // Any load in progress is cancelled before the new channel starts.
        activity.cancelLoad()
        activity.sourceExecutor.execute(StopLoadTask(this))
        EventBus.getDefault().post(MessageEventPreloadBreak(false))
        if (activity.currentChannel == null
            || activity.currentChannel?.sources.isNullOrEmpty()
        ) {
            // A missing channel or empty sources queues a refresh, but execution continues below.
            activity.runOnUiThread(RefreshTask(this))
        }
        // A cached preload URL is reused only when it came from the currently selected source.
        if (!activity.currentChannel?.preloadUrl.isNullOrEmpty() &&
            activity.currentChannel?.preloadPos == activity.currentChannel?.currentSourcePos
        ) {
            activity.apply {
                currentUrl = currentChannel?.preloadUrl!!
                playUrl(preloadUrl)
            }
            return
        }
        activity.currentChannel?.also {
            val sourceUrl = SourceUtil.getUrl(it.sources[it.currentSourcePos].url)
            // Page sources get 15 s and are resolved on sourceExecutor; direct streams get 10 s.
            if (sourceUrl.contains("html")) {
                activity.bufferTimeout = 15000
                activity.sourceExecutor.execute(LoadUrlTask(this, sourceUrl))
            } else {
                activity.bufferTimeout = 10000
                activity.apply {
                    currentUrl = SourceUtil.getPlayUrl(sourceUrl)
                    playUrl(preloadUrl)
                }
            }
        }
    }
}
