/*
 * Base dialog fragment that adds itself through its own fragment transaction only while a flag
 * says it is not already shown. The flag is cleared on dismissal so the fragment can be shown
 * again.
 */
package cc.beltavel.tv.base

import android.content.Context
import android.content.DialogInterface
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import java.util.HashMap

open class BaseDialogFragment : DialogFragment() {

    private var cache: HashMap<*, *>? = null

    private var appContext: Context? = null

    /**
     * Set by show and cleared by onDismiss; while it is true, further show calls do nothing.
     */
    private var isShowed = false
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the application context, not the attaching context itself.
        this.appContext = context.applicationContext
    }

    override fun onStart() {
        super.onStart()
    }


    // Guards against adding the same dialog twice before it is dismissed
    final override fun show(manager: FragmentManager, tag: String) {
        if (!isShowed) {
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commit()
            isShowed = true
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Clearing the flag here lets a later show call add the fragment again.
        isShowed = false
    }

    override fun onStop() {
        super.onStop()
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
