/*
 * Holds the ExitDialogFragment it closes; the clicked view is not read, so a null view does no
 * harm.
 */
package cc.beltavel.tv.fragment

import android.view.View

/**
 * Any click on the stay button ("再看一会") dismisses the fragment.
 */
internal class StayClickListener(private val fragment: ExitDialogFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.dismiss()
    }
}
