package cc.beltavel.tv.view

import android.view.View

/**
 * Clicking toggles the control panel, the same as the toggle and hide listeners.
 */
internal class ControlClickListener(val s: SettingView): View.OnClickListener {
    override fun onClick(v: View?) {
        s.toggleControl()
    }
}
