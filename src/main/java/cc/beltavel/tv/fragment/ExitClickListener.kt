package cc.beltavel.tv.fragment

import android.view.View

/**
 * Any click on the menu view dismisses the fragment.
 */
internal class ExitClickListener(private val fragment: ExitDialogFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.dismiss()
    }
}
