package cc.beltavel.tv.view

import android.view.View

/**
 * Switches boot auto-start. The key listener uses the same toggle.
 */
internal class ToggleClickListener(val s: SettingView): View.OnClickListener {
    override fun onClick(v: View?) {
        s.toggleAutoStart()
    }
}
