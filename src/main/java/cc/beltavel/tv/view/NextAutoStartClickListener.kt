/*
 * Touch counterpart of AutoStartKeyListener. It routes arrow clicks to
 * SettingView.toggleAutoStart, which saves the new state and redraws the value.
 */
package cc.beltavel.tv.view

import android.view.View

/**
 * Clicking the right arrow switches boot auto-start, the same as the left arrow.
 */
internal class NextAutoStartClickListener(val settingView: SettingView): View.OnClickListener {
    override fun onClick(v: View?) {
        settingView.toggleAutoStart()
    }
}
