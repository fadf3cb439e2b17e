/*
 * On click, starts the APK download through the SettingView's versionUtil, which is skipped if
 * that is null, then dismisses the holder's dialog.
 */
package cc.beltavel.tv.view

import android.view.View
import cc.beltavel.tv.model.Version

internal class DownloadClickListener(val settingView: SettingView, val version: Version?, val dialogHolder: VersionCheckDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        settingView.versionUtil?.downloadApk(settingView.context, version?.download_uri)
        dialogHolder.dialog!!.dismiss()
    }
}
