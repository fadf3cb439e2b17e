/*
 * When the player reports that playback has completed, logs it and calls the activity's retryPlay;
 * nothing else is done here.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.utils.LogConfig
import tv.danmaku.ijk.media.player.IMediaPlayer

class PlayerCompletionListener(private val activity: MainActivity) : IMediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: IMediaPlayer?) {
        LogConfig.logger.logDebugWithTag(
            activity.tag,
            "mainActivityUi.mVideoView.setOnCompletionListener"
        )
        activity.retryPlay()
    }
}
