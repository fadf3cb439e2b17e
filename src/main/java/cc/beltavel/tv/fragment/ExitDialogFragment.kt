/*
 * Shows an ExitDialog view as a full-screen dialog fragment. onCreateView builds the view only
 * when a context is attached and hands its stayTv click to a StayClickListener holding this
 * fragment. onDestroyView then calls stopReward on that same view.
 */
package cc.beltavel.tv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cc.beltavel.tv.R
import cc.beltavel.tv.base.BaseDialogFragment
import cc.beltavel.tv.utils.LogConfig
import cc.beltavel.tv.view.ExitDialog

/**
 * Exit Dialog
 */
class ExitDialogFragment : BaseDialogFragment() {
    private var contentView: ExitDialog? = null
    private val logTag = "ExitDialogFragment"

    init {
        // FULL_SCREEN
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragmentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogConfig.log(logTag, "onCreateView")
        context?.let {
            contentView = ExitDialog(it)
            contentView?.stayTv?.setOnClickListener(StayClickListener(this))
        }
        // Returns null when no context was attached, since contentView is only set inside the let
        // block.
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        contentView?.stopReward()
    }
}
