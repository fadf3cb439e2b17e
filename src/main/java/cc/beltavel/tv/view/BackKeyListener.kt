/*
 * Logs each key event under the SettingView's tag and calls close() on it when D-pad left or right
 * is released; returning false leaves the event unconsumed, so the view's default key handling
 * still runs.
 */
package cc.beltavel.tv.view

import android.view.KeyEvent
import android.view.View
import cc.beltavel.tv.utils.LogConfig

internal class BackKeyListener(val settingView: SettingView) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        LogConfig.log(settingView.tag, "onKey: ${event?.action}---${keyCode}")
        if ((event?.action == KeyEvent.ACTION_UP) &&
                (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            LogConfig.log(settingView.tag, "onKey$keyCode")
            settingView.close()
        }
        return false
    }
}
