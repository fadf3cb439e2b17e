/*
 * Shows a SettingView in a dialog fragment themed full-screen at construction, then shrinks the
 * window to its content and lets an outside touch cancel it.
 */
package cc.beltavel.tv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cc.beltavel.tv.R
import cc.beltavel.tv.base.BaseDialogFragment
import cc.beltavel.tv.view.SettingView

class SettingDialogFragment : BaseDialogFragment() {

    init {
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragmentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = SettingView(context!!)
        // Overrides the full-screen theme's size so the window wraps the setting view.
        dialog.window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCanceledOnTouchOutside(true)
        return view
    }
}
