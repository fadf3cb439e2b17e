/*
 * Forwards every click, whatever view it came from, to the owning ChannelGroupMenu's
 * selectNextGroup.
 */
package cc.beltavel.tv.base

import android.view.View

/**
 * A click steps to the next group, wrapping from the last to the first.
 */
class NextGroupClickListener(val owner: ChannelGroupMenu) : View.OnClickListener {

    override fun onClick(view: View) {
        owner.selectNextGroup()
    }

}
