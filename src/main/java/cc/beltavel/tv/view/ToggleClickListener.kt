package cc.beltavel.tv.view

import android.view.View

/**
 * Toggles the control panel. The key listener uses the same toggle.
 */
internal class ToggleClickListener(val s: SettingView): View.OnClickListener {
    override fun onClick(v: View?) {
        s.toggleControl()
    }
}
