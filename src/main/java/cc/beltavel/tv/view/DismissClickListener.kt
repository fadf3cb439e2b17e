/*
 * On click, dismisses the holder's dialog; this throws if that dialog is null.
 */
package cc.beltavel.tv.view

import android.view.View

internal class DismissClickListener(val dialogHolder: VersionCheckDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        dialogHolder.dialog!!.dismiss()
    }
}
