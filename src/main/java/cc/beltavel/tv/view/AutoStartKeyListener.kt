/*
 * Key listener for the boot auto-start value in SettingView.
 */
package cc.beltavel.tv.view

import android.view.KeyEvent
import android.view.View
import cc.beltavel.tv.utils.LogConfig

/**
 * Left and right release both do the same thing: switch boot auto-start.
 */
internal class AutoStartKeyListener(val settingView: SettingView) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        LogConfig.log(settingView.tag, "onKey: ${event?.action}---${keyCode}")
        // Acting only on ACTION_UP keeps a held arrow from toggling on every repeat. A null event
        // matches neither branch.
        if ((event?.action == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            settingView.toggleAutoStart()
        } else if ((event?.action == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            settingView.toggleAutoStart()
        }
        // Returning false lets the system still move focus and handle the key.
        return false
    }
}
