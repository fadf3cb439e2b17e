/*
 * Caches a channel row's four text views; the holder is stored in the row view's tag.
 */
package cc.beltavel.tv.adapter

import android.widget.TextView

class ViewHolder(val adapter: ChannelListAdapter) {
    var number: TextView? = null
    var name: TextView? = null
    var rate: TextView? = null
    var epg: TextView? = null
}
