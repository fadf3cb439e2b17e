/*
 * Once the player has prepared the stream, hides the activity's buffering bar; nothing else is
 * done here.
 */
package cc.beltavel.tv.activity

import tv.danmaku.ijk.media.player.IMediaPlayer

class PlayerPreparedListener(private val activity: MainActivity) : IMediaPlayer.OnPreparedListener {

    override fun onPrepared(mp: IMediaPlayer?) {
        activity.mainUi.hideBufferBar()
    }
}
