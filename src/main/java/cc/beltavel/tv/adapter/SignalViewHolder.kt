/*
 * Holds a signal cell's label and container. Both are found by id once, when the holder is
 * created, so binding only sets text and background.
 */
package cc.beltavel.tv.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cc.beltavel.tv.R

class SignalViewHolder(private val adapter: SignalAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val numberView: TextView?
    val container: LinearLayout?

    init {
        // The lookups use the ids that SignalItemUi assigns.
        numberView = itemView.findViewById(R.id.signal_item_tv) as TextView
        // The adapter swaps the highlighted and normal backgrounds on this container.
        container = itemView.findViewById(R.id.signal_item_ll) as LinearLayout
    }

    fun setNumber(num: String) {
        numberView?.text = num
    }
}
