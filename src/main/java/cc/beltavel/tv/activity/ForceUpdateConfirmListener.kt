/*
 * On confirm of the forced update, starts the APK download when versionUtil is set and dismisses
 * the dialog; unlike the cancel listener, it does not open the main activity.
 */
package cc.beltavel.tv.activity

import android.view.View
import cc.beltavel.tv.model.Version
import cc.beltavel.tv.view.VersionCheckDialog

/**
 * 强制更新对话框确认按钮监听器
 */
class ForceUpdateConfirmListener(private val activity: SplashActivity,
                                 private val version: Version?,
                                 private val dialog: VersionCheckDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.versionUtil?.downloadApk(activity, version?.download_uri)
        dialog.dialog!!.dismiss()
    }
}
