/*
 * Passes the version's download_uri, null when version is null, to versionUtil.downloadApk and
 * then dismisses the holder's dialog, which must be non-null.
 */
package cc.beltavel.tv.view

import android.view.View
import cc.beltavel.tv.model.Version

internal class DownloadDialogClickListener(val settingView: SettingView, val version: Version?, val dialogHolder: VersionCheckDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        settingView.versionUtil?.downloadApk(settingView.context, version?.download_uri)
        dialogHolder.dialog!!.dismiss()
    }
}
