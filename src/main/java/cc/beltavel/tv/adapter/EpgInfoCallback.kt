package cc.beltavel.tv.adapter

import cc.beltavel.tv.model.EpgInfo
import cc.beltavel.tv.utils.EpgListener

class EpgInfoCallback(private val adapter: ChannelListAdapter, private val position: Int, private val holder: ViewHolder, private val rowName: String?) : EpgListener {

    /**
     * Writes to the holder captured at request time. A null or empty live entry shows the fallback
     * text instead.
     */
    override fun onEpgLoaded(epgInfo: EpgInfo) {
        // ignore results that arrive after the selected group has changed or the row shows another channel
        if (position == adapter.groupPosition && holder.name?.text?.toString() == rowName) {
            epgInfo.isLive.let { live ->
                if (live.isNullOrEmpty()) {
                    holder.epg?.text = "暂无节目信息"
                } else {
                    holder.epg?.text = live
                }
            }
        }
    }

}
