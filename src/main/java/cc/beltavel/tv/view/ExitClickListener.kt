/*
 * Closes its exit dialog on each click of the attached view.
 */
package cc.beltavel.tv.view

import android.view.View

internal class ExitClickListener(val dialog: ExitDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.closeDialog()
    }

}
