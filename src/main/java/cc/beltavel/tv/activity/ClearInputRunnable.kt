/*
 * When run with typed digits, passes the whole input to the channel list menu first, then hides
 * the number display and empties the buffer.
 */
package cc.beltavel.tv.activity

import android.view.View

class ClearInputRunnable(private val activity: MainActivity) : Runnable {

    override fun run() {
        with(activity.channelNumberInput) {
            if (isNotEmpty()) {
                activity.mainUi.channelListMenu!!.handleChannelNumberInput(this)
                activity.mainUi.channelNumTv.visibility = View.GONE
                delete(0, length)
            }
        }
    }
}
