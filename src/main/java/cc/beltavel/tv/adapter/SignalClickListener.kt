/*
 * On a tap, posts the cell's position on the default EventBus as a MessageEventMain, then has the
 * adapter redraw the highlight.
 */
package cc.beltavel.tv.adapter

import android.view.View
import cc.beltavel.tv.model.MessageEventMain

class SignalClickListener(private val adapter: SignalAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            org.greenrobot.eventbus.EventBus.getDefault().post(MessageEventMain(position))
        } catch (e: Exception) {
            e.localizedMessage
        }
        adapter.refreshSelection()
    }
}
