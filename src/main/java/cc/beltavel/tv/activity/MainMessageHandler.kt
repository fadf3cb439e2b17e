/*
 * Messages whose what equals the activity's playMessageWhat make the channel list menu select the
 * next channel; any other message is ignored.
 */
package cc.beltavel.tv.activity

import android.os.Handler
import android.os.Message

class MainMessageHandler(private val activity: MainActivity) : Handler() {

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        when (msg?.what) {
            activity.playMessageWhat -> activity.mainUi.channelListMenu!!.selectNextChannel()
        }
    }
}
