/*
 * Forwards every key event from the attached view to the panel's handleKeyDown and returns its
 * consumed flag.
 */
package cc.beltavel.tv.view

import android.view.KeyEvent
import android.view.View

internal class ChannelKeyListener(val panel: ChannelListPanel) : View.OnKeyListener{
    override fun onKey(view: View, keyCode: Int, event: KeyEvent?): Boolean {
       return panel.handleKeyDown(view,keyCode,event)
    }

}
