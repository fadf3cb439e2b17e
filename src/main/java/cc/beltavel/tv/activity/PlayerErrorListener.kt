/*
 * Logs every player error with its what and extra codes and returns true, marking it handled. Only
 * when preloadUrl contains the host in the check does it schedule a look 2000 ms later. That look
 * calls retryPlay if the video view still isn't playing.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.utils.LogConfig
import tv.danmaku.ijk.media.player.IMediaPlayer

class PlayerErrorListener(private val activity: MainActivity) : IMediaPlayer.OnErrorListener {

    override fun onError(
        mp: IMediaPlayer?,
        what: Int,
        extra: Int
    ): Boolean {
        LogConfig.logger.logDebugWithTag(
            activity.tag,
            "error: $what, $extra"
        )
        if (activity.preloadUrl.contains("http://cctvs.cntv.dnion.com")) {
            LogConfig.logger.logDebugWithTag(
                activity.tag,
                "error cntv"
            )
            activity.handler.postDelayed({
                if (!activity.mainUi.videoView.isPlaying) {
                    activity.retryPlay()
                }
            }, 2000)
        }
        return true
    }
}
