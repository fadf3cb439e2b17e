/*
 * Works as the key counterpart of CheckUpdateClickListener. Every key event is logged under the
 * SettingView's tag, with any other key or action only logged. It returns false even after
 * starting a check, so the view's own key handling still runs afterwards.
 */
package cc.beltavel.tv.view

import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import cc.beltavel.tv.utils.LogConfig
import org.jetbrains.anko._LinearLayout

/**
 * Starts an update check when Enter or D-pad center is released.
 */
internal class CheckUpdateKeyListener(val dialogView: _LinearLayout, val settingView: SettingView) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        LogConfig.log(settingView.tag, "onKey: ${event?.action}---${keyCode}")
        if ((event?.action == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            Toast.makeText(dialogView.context, "正在检查新版本...", Toast.LENGTH_SHORT).show()
            settingView.checkForUpdate()
        }
        return false
    }
}
