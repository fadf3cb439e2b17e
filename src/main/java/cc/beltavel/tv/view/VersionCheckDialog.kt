/*
 * Builds and shows an update prompt from a Version. It inflates the dialog layout, fills in the
 * version name and description, and keeps the dialog and its two buttons in properties so callers
 * can attach handlers after show returns. Each call creates a new Dialog and replaces the earlier
 * references.
 */
package cc.beltavel.tv.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

import cc.beltavel.tv.R
import cc.beltavel.tv.model.Version

class VersionCheckDialog {

    var dialog: Dialog? = null
        private set
    var updateButton: Button? = null
        private set

    var cancelButton: Button? = null
        private set

    fun show(context: Context, version: Version?) {
        // A null version shows nothing and leaves any earlier dialog and button references as they
        // were.
        if (version == null) {
            return
        }

        dialog = Dialog(context, R.style.dialog)
        val view = LayoutInflater.from(context).inflate(R.layout.view_dialog_version_check, null)
        val tvName = view.findViewById<TextView>(R.id.version_tv_name)
        val tvContent = view.findViewById<TextView>(R.id.version_tv_content)
        updateButton = view.findViewById<Button>(R.id.version_btn_update)
        cancelButton = view.findViewById<Button>(R.id.version_btn_cancel)
        // Gives the update button the initial focus, so key navigation starts on it.
        updateButton!!.requestFocus()
        tvName.text = "发现新版本：V" + version.version
        tvContent.text = version.description
        dialog!!.setContentView(view)
        // Activity.isDestroyed exists only from API 17. On newer releases the dialog is shown only
        // while the activity is alive; on older ones it is always shown. The cast requires context
        // to be an Activity on API 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !(context as Activity).isDestroyed) {
            dialog!!.show()
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dialog!!.show()
        }
    }

}
