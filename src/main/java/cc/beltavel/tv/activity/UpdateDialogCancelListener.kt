/*
 * On cancel, dismisses the update dialog and then opens the main activity, so declining the update
 * continues into the app.
 */
package cc.beltavel.tv.activity

import android.view.View
import cc.beltavel.tv.view.VersionCheckDialog

/**
 * 版本更新对话框取消按钮监听器
 */
class UpdateDialogCancelListener(private val activity: SplashActivity,
                                 private val dialog: VersionCheckDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dialog!!.dismiss()
        activity.invokeOpenMainActivity()
    }
}
