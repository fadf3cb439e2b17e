package cc.beltavel.tv.view

import android.view.View

/**
 * Hiding is also a toggle, so clicking again shows the panel.
 */
internal class HideClickListener(val s: SettingView): View.OnClickListener {
    override fun onClick(v: View?) {
        s.toggleControl()
    }
}
