/*
 * Reacts to player info events to drive the buffer timeout and remember working sources.
 * bufferTimeoutRunnable is posted on the activity handler when buffering starts, and removed when
 * buffering ends or the first frame renders. It therefore fires only if buffering outlasts
 * bufferTimeout. On the first frame, the playing url and source position are stored on the
 * channel, where PlayChannelRunnable reads them to replay that url. Each of the three events is
 * also sent to StuckReporter with its own code.
 */
package cc.beltavel.tv.activity

import cc.beltavel.stats.StuckReporter
import cc.beltavel.tv.model.MessageEventPreload
import cc.beltavel.tv.utils.LogConfig
import cc.beltavel.tv.utils.PrefsHolder
import org.greenrobot.eventbus.EventBus
import tv.danmaku.ijk.media.player.IMediaPlayer

class PlayerInfoListener(private val activity: MainActivity) : IMediaPlayer.OnInfoListener {

    override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        LogConfig.logger.logDebugWithTag(activity.tag, "setOnInfoListener: $what")
        when (what) {
            IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                activity.handler.removeCallbacks(activity.bufferTimeoutRunnable)  //第一帧已经缓冲出来，移除超时 Runnable
                activity.mainUi.hideChannelLostPic()
                // With no preloadUrl there is nothing to cache, so only the timeout removal,
                // hiding the picture and the stuck report apply.
                if (!activity.preloadUrl.isNullOrEmpty()) {
                    activity.currentChannel?.preloadUrl = activity.preloadUrl
                    activity.currentChannel?.preloadPos = activity.currentChannel!!.currentSourcePos
                    LogConfig.logger.logDebugWithTag(
                        activity.tag,
                        "playChannel: preload save: ${activity.currentChannel?.name}, ${activity.currentChannel?.preloadUrl}"
                    )
                    // The range check guards the sources lookup. A valid position saves the source
                    // url under the channel number and posts a MessageEventPreload with the
                    // adapter's playing channel and group positions.
                    if (activity.currentChannel!!.currentSourcePos >= 0 &&
                        activity.currentChannel!!.currentSourcePos < activity.currentChannel!!.sources.size) {
                        PrefsHolder.prefsUtils.saveIfValid(
                            activity.currentChannel?.number.toString(),
                            activity.currentChannel!!.sources[activity.currentChannel!!.currentSourcePos].url
                        )
                        EventBus.getDefault().post(
                            MessageEventPreload(
                                null,
                                activity.mainUi.channelListMenu!!.channelAdapter!!.playingChannelPosition,
                                activity.mainUi.channelListMenu!!.channelAdapter!!.playingGroupPosition,
                                null
                            )
                        )
                    }
                }
                StuckReporter.reportStuck(2)
            }
            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                activity.mainUi.showBufferBar()
                activity.handler.removeCallbacks(activity.bufferTimeoutRunnable)
                // Removing before posting keeps a single pending timeout, restarted from the
                // latest buffering start. For example, with 10000 it fires 10 s after the last
                // start.
                activity.handler.postDelayed(activity.bufferTimeoutRunnable, activity.bufferTimeout)
                StuckReporter.reportStuck(3)
            }
            IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                activity.mainUi.hideBufferBar()
                activity.mainUi.hideChannelLostPic()
                activity.handler.removeCallbacks(activity.bufferTimeoutRunnable)
                StuckReporter.reportStuck(4)
            }
            else -> {}
        }
        return true
    }
}
