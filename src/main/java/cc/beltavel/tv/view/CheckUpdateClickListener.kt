/*
 * On click, shows a short toast in the dialog view's context and then asks the SettingView to
 * check for an update.
 */
package cc.beltavel.tv.view

import android.view.View
import android.widget.Toast
import org.jetbrains.anko._LinearLayout

internal class CheckUpdateClickListener(val dialogView: _LinearLayout, val settingView: SettingView): View.OnClickListener {
    override fun onClick(v: View?) {
        Toast.makeText(dialogView.context, "正在检查新版本...", Toast.LENGTH_SHORT).show()
        settingView.checkForUpdate()
    }
}
