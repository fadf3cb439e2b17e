/*
 * Auto-start has only two states, so stepping left is just a toggle, the same call every other
 * control makes.
 */
package cc.beltavel.tv.view

import android.view.View

/**
 * Clicking the left arrow switches boot auto-start, the same as the value and the right arrow.
 */
internal class PrevAutoStartClickListener(val settingView: SettingView): View.OnClickListener {
    override fun onClick(v: View?) {
        settingView.toggleAutoStart()
    }
}
