package cc.beltavel.tv.activity

import android.view.View
import cc.beltavel.tv.model.Version
import cc.beltavel.tv.view.VersionCheckDialog

/**
 * 版本更新对话框确认按钮监听器
 */
class UpdateDialogConfirmListener(private val activity: SplashActivity,
                                  private val version: Version?,
                                  private val dialog: VersionCheckDialog) : View.OnClickListener {

    /**
     * Nothing is downloaded when versionUtil is null, and a null version passes a null URI. The
     * dialog is dismissed either way.
     */
    override fun onClick(v: View?) {
        activity.versionUtil?.downloadApk(activity, version?.download_uri)
        dialog.dialog!!.dismiss()
    }
}
