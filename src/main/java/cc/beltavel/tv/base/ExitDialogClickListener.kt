/*
 * A click listener that closes the given exit dialog on any click.
 */
package cc.beltavel.tv.base

import android.view.View

class ExitDialogClickListener(private val dialog: BaseExitDialog): View.OnClickListener {
    override fun onClick(v: View) {
        dialog.closeDialog()
    }
}
