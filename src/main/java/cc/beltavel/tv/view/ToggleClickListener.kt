package cc.beltavel.tv.view

import android.view.View

/**
 * Switches boot auto-start. The key listener uses the same toggle.
 */
internal class ToggleClickListener(val settingView: SettingView): View.OnClickListener {
    override fun onClick(v: View?) {
        settingView.toggleAutoStart()
    }
}
