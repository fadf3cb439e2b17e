/*
 * Click listener that calls close() on the SettingView for every click.
 */
package cc.beltavel.tv.view

import android.view.View

internal class BackClickListener (val settingView: SettingView): View.OnClickListener {
    override fun onClick(v: View?) {
        settingView.close()
    }
}
