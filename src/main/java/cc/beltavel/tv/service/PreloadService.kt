/*
 * Resolves playable preload URLs for the channels within PRELOAD_RANGE of the selected channel in
 * the current group and stores them on the Channel objects. MessageEventPreload delivers the
 * channel groups and the group and channel selection; a changed selection queues PreloadUpdateTask
 * on the single-thread executor. preloadNextChannel moves a cursor across the window, and
 * tryNextSource walks a channel's sources starting from the one saved in preferences.
 * loadPreloadUrl either hands html sources to a WebView through EventBus (type 3, with a 10 s
 * timeout) or fetches them over HTTP, and savePreloadUrl stores a result and moves on. Every step
 * carries preloadCounter, the channel position the round started for, and stops once it differs
 * from channelPos or preloadBreak is set.
 */
package cc.beltavel.tv.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.model.MessageEventPreload
import cc.beltavel.tv.model.MessageEventPreloadBreak
import cc.beltavel.tv.model.MessageEventWebView
import cc.beltavel.tv.utils.SourceUtil
import cc.beltavel.tv.utils.logger
import cc.beltavel.tv.utils.prefsUtils
import com.github.kittinunf.fuel.httpGet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PreloadService : Service() {

    private val TAG = "PreloadService"

    var executor: ExecutorService? = null

    /**
     * Half-width of the window: channels from position - 5 to position + 5 are preloaded.
     */
    private val PRELOAD_RANGE = 5
    private var firstChannelPos = 0
    private var lastChannelPos = 0
    var currentChannel: Channel? = null
    var currentPreloadUrl: String? = null
    /**
     * Lets tryNextSource pass the saved source position once on the first try, so reaching it
     * again later means every source was tried.
     */
    private var pendingSourceReset = false

    private var channelGroups = mutableListOf<ChannelGroup>()
    private var preloadBreak = false

    /**
     * -1 means not yet received; startPreload runs from new group data only after both groupPos
     * and channelPos are known.
     */
    var groupPos = -1
    var channelPos = -1
    var sourceIndex = -1
    /**
     * Cursor over channel indices between firstChannelPos and lastChannelPos.
     */
    private var channelIndex = -1

    /**
     * Created during field initialisation, so it binds to the Looper of the thread constructing
     * the service.
     */
    private var handler = Handler()
    private var preloadTimeoutRunnable = PreloadTimeoutTask(this)

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        logger.logDebugWithTag(TAG, "onCreate")
        executor = Executors.newSingleThreadExecutor()
        executor?.execute(RegisterEventBusTask(this))
    }

    override fun onDestroy() {
        logger.logDebugWithTag(TAG, "onDestroy")
        executor?.execute(UnregisterEventBusTask(this))
        super.onDestroy()
    }

    private fun preloadNextChannel(preloadCounter: Int) {
        if (preloadBreak) return
        // The round ends when the cursor passes the window or a newer selection has replaced
        // preloadCounter.
        if (channelIndex > lastChannelPos || preloadCounter != channelPos) return
        // The selected channel itself is skipped, because only its neighbours are preloaded.
        if (channelIndex == preloadCounter) {
            channelIndex++
            preloadNextChannel(preloadCounter)
            return
        }
        // Indices beyond the group's channel list are stepped over until the cursor leaves the
        // window.
        if (groupPos < channelGroups.size && channelIndex < channelGroups[groupPos].channels.size) {
            currentChannel = channelGroups[groupPos].channels[channelIndex]
            // A channel that already has a preloadUrl is not fetched again.
            if (!currentChannel?.preloadUrl.isNullOrEmpty()) {
                channelIndex++
                preloadNextChannel(preloadCounter)
                return
            }
            recordSourceForChannel(currentChannel!!)
            // The source search starts at the position saved for this channel.
            sourceIndex = currentChannel!!.recordtSourcePos
            currentPreloadUrl = null
            tryNextSource(preloadCounter)
            return
        }
        channelIndex++
        preloadNextChannel(preloadCounter)
    }

    fun tryNextSource(preloadCounter: Int) {
        if (preloadBreak) return
        // With the saved position at 0 there is no wrap: for 3 sources the indices 0, 1 and 2 are
        // tried, and at 3 the cursor moves to the next channel.
        if (currentChannel?.recordtSourcePos == 0) {
            if (sourceIndex > currentChannel?.sources?.size!! - 1) {
                channelIndex++
                preloadNextChannel(preloadCounter)
                return
            }
        } else if (sourceIndex == currentChannel!!.recordtSourcePos) {
            if (pendingSourceReset) {
                pendingSourceReset = false
            } else {
                channelIndex++
                preloadNextChannel(preloadCounter)
                return
            }
        } else if (sourceIndex > currentChannel!!.sources.size - 1) {
            sourceIndex = 0
            tryNextSource(preloadCounter)
            return
        }
        currentPreloadUrl = currentChannel?.sources?.get(sourceIndex)?.url
        // Empty source URLs are skipped.
        if (currentPreloadUrl.isNullOrEmpty() && preloadCounter == channelPos && sourceIndex < currentChannel!!.sources.size) {
            sourceIndex++
            tryNextSource(preloadCounter)
            return
        }
        try {
            // If getUrl throws, the next source is tried.
            currentPreloadUrl = SourceUtil.getUrl(currentPreloadUrl)
        } catch (e: Exception) {
            sourceIndex++
            tryNextSource(preloadCounter)
            return
        }
        loadPreloadUrl(preloadCounter)
    }

    private fun recordSourceForChannel(channel: Channel) {
        // The position is reset to 0 and then set to the index of a source whose URL equals the
        // saved preference; when several match, each overwrites the last. recordtSourcePos is left
        // unchanged when nothing matches.
        currentChannel!!.currentSourcePos = 0
        pendingSourceReset = true
        channel.sources.filter {
            it.url == prefsUtils.getChannelSource(channel.number.toString())
        }.forEach {
            channel.currentSourcePos = channel.sources.indexOf(it)
            channel.recordSourceStr = it.url
            channel.recordtSourcePos = channel.sources.indexOf(it)
        }
    }

    private fun loadPreloadUrl(preloadCounter: Int) {
        if (preloadBreak) return
        if (currentPreloadUrl.isNullOrEmpty()) {
            sourceIndex++
            tryNextSource(preloadCounter)
            return
        }
        // Html sources go to the WebView route tagged with preloadCounter, and the timeout
        // runnable is re-armed for 10 s with the same counter.
        if (currentPreloadUrl!!.contains("html")) {
            val msg = MessageEventWebView(currentPreloadUrl!!, 3)
            msg.channelPos = preloadCounter
            EventBus.getDefault().post(msg)
            handler.removeCallbacks(preloadTimeoutRunnable)
            preloadTimeoutRunnable.setCounter(preloadCounter)
            handler.postDelayed(preloadTimeoutRunnable, 10000)
            return
        }
        currentPreloadUrl = SourceUtil.processUrl(currentPreloadUrl)
        fetchPreloadUrl(preloadCounter, currentPreloadUrl)
    }

    private fun fetchPreloadUrl(counter: Int, preloadUrl: String?) {
        try {
            // Connect timeout 10 s, read timeout 5 s.
            preloadUrl
                    ?.httpGet()
                    ?.timeout(10000)
                    ?.timeoutRead(5000)
                    ?.responseString(PreloadResultHandler(this, counter))
        } catch (e: Exception) {
            // If the request cannot be started, PreloadNextSourceTask carries on with this counter on
            // the executor.
            executor?.execute(PreloadNextSourceTask(this, counter))
        }
    }

    fun savePreloadUrl(preloadCounter: Int, channel: Channel?, url: String?, sourcePos: Int) {
        // Results from a round that is no longer current are dropped.
        if (preloadCounter != channelPos) return
        logger.logDebugWithTag(TAG, "savePreloadUrl: ${currentChannel?.name}, $url")
        channel?.preloadUrl = url
        channel?.preloadPos = sourcePos
        // The round continues only while the cursor is before the window end; a result at
        // lastChannelPos ends it.
        if (channelIndex < lastChannelPos) {
            sourceIndex = 0
            currentPreloadUrl = null
            channelIndex++
            preloadNextChannel(preloadCounter)
        }
    }

    fun startPreload(position: Int) {
        preloadBreak = false
        // Example: position 7 gives firstChannelPos 2 (this reads channelPos, which equals
        // position when called from the group handler); position 3 gives 0.
        firstChannelPos = if (position >= PRELOAD_RANGE) channelPos - PRELOAD_RANGE else 0
        // Example: with 10 channels and position 7, 7 + 5 = 12 is not below 10, so lastChannelPos
        // is 9.
        lastChannelPos = if (position + PRELOAD_RANGE < channelGroups[groupPos].channels.size) position + PRELOAD_RANGE else channelGroups[groupPos].channels.size - 1
        channelIndex = firstChannelPos
        sourceIndex = 0
        preloadNextChannel(position)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(messageEvent: MessageEventPreload) {
        // A non-empty preloadUrl is a WebView result; it is fetched only if it is for the current
        // channel, and the timeout is cancelled in either case.
        if (!messageEvent.preloadUrl.isNullOrEmpty()) {
            currentPreloadUrl = messageEvent.preloadUrl
            if (messageEvent.channelPos == channelPos) {
                fetchPreloadUrl(messageEvent.channelPos, currentPreloadUrl)
            }
            handler.removeCallbacks(preloadTimeoutRunnable)
            return
        }
        // New group data replaces the list and restarts preloading when both positions are known.
        messageEvent.channelGroups?.let {
            channelGroups.clear()
            channelGroups.addAll(it)
            if (groupPos == -1 || channelPos == -1) return
            startPreload(channelPos)
            return
        }
        var update = false
        // -1 in the event means that position is unchanged.
        if (messageEvent.groupPos != -1 && groupPos != messageEvent.groupPos) {
            groupPos = messageEvent.groupPos
            update = true
        }
        if (messageEvent.channelPos != -1 && channelPos != messageEvent.channelPos) {
            channelPos = messageEvent.channelPos
            update = true
        }
        // An update is queued only when a position changed and group data has been loaded.
        if (!update || channelGroups.isEmpty()) return
        executor?.execute(PreloadUpdateTask(this))
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(messageEvent: MessageEventPreloadBreak) {
        // true stops every step at its next check; startPreload clears it again.
        preloadBreak = messageEvent.isBreak
    }
}
