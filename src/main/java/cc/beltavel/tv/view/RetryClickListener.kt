/*
 * Click listener whose only action is calling close() on the SettingView.
 */
package cc.beltavel.tv.view

import android.view.View

internal class RetryClickListener(val settingView: SettingView): View.OnClickListener {
    override fun onClick(v: View?) {
        settingView.close()
    }
}
