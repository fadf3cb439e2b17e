/*
 * Lists a channel's sources as numbered, clickable cells in a RecyclerView. The cell whose index
 * equals the channel's currentSourcePos is highlighted. setChannel copies the sources and resets
 * the remembered position. Each click posts an event, then calls refreshSelection, which redraws
 * the newly current cell and the previously highlighted one.
 */
package cc.beltavel.tv.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import cc.beltavel.tv.R
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.Source
import org.jetbrains.anko.AnkoContext

class SignalAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = "SignalAdapter"

    private var channel: Channel? = null
    private val sources = ArrayList<Source>()
    /**
     * Index of the cell last highlighted, kept so refreshSelection can redraw it; setChannel seeds
     * it from recordtSourcePos.
     */
    private var sourcePos: Int = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent,viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): SignalViewHolder {
        return SignalViewHolder(this, SignalItemUi().createView(AnkoContext.create(parent.context, parent)))

    }

    override fun getItemCount(): Int {
        return sources.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as SignalViewHolder
        // Labels are 1-based, so position 0 shows "1".
        h.setNumber((position + 1).toString())
        holder.itemView.setOnClickListener(SignalClickListener(this, position))

        if (channel != null && position == channel!!.currentSourcePos) {
            h.container?.setBackgroundResource(R.drawable.shape_bg_signal_source)
        } else {
            h.container?.setBackgroundResource(R.drawable.selector_singal_source_bg)
        }
    }


    fun setChannel(channel: Channel) {
        this.channel = channel
        sourcePos = channel.recordtSourcePos
        sources.clear()
        sources.addAll(channel.sources)
        notifyDataSetChanged()
    }

    /**
     * Rebinds the current cell and the old one, then remembers the current index; moving from
     * source 0 to 2 rebinds cells 2 and 0. setChannel must have run first.
     */
    fun refreshSelection() {
        notifyItemChanged(channel!!.currentSourcePos)
        notifyItemChanged(sourcePos)
        sourcePos = channel!!.currentSourcePos
    }
}
