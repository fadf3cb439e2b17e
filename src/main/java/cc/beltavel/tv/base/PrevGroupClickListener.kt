/*
 * Forwards every click, whatever view it came from, to the owning ChannelGroupMenu's
 * selectPrevGroup.
 */
package cc.beltavel.tv.base

import android.view.View

/**
 * A click steps to the previous group, wrapping from the first to the last.
 */
class PrevGroupClickListener(val owner: ChannelGroupMenu) : View.OnClickListener {

    override fun onClick(view: View) {
        owner.selectPrevGroup()
    }

}
