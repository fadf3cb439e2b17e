package cc.beltavel.tv.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cc.beltavel.tv.base.BaseChannelListAdapter
import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.utils.EpgStore
import cc.beltavel.tv.view.ChannelItemView

class ChannelListAdapter(channelGroupList: List<ChannelGroup>, ctx: Context) : BaseChannelListAdapter(channelGroupList, ctx) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val cv: ChannelItemView
        // Views are recycled: a ChannelItemView is built only when none is passed in, and its
        // ViewHolder is kept in the tag so later calls skip the lookups.
        if (convertView == null) {
            cv = ChannelItemView(ctx)
            holder = ViewHolder(this)

            holder.number     = cv.numberView
            holder.name       = cv.nameView
            holder.rate       = cv.qualityView
            holder.epg        = cv.programView
            cv.tag      = holder
        } else {
            cv = convertView as ChannelItemView
            holder = cv.tag as ViewHolder
        }

        val channel = channelGroups?.get(groupPosition)?.channels?.get(position)

        holder.number?.text = "${channel?.number}"
        holder.name?.text   = channel?.name ?: ""

        // A null channel or a recorded source without rate text hides the rate label. A channel
        // with no sources matches neither branch and keeps the recycled row's visibility.
        if (channel?.sources?.size != 0 && channel?.sources?.get(channel.recordtSourcePos)?.rate_zh_cn.isNullOrEmpty()) {
            holder.rate?.visibility = View.GONE
        } else if (channel != null && channel.sources?.size != 0) {
            holder.rate?.visibility = View.VISIBLE
            holder.rate?.text = channelGroups?.get(groupPosition)?.channels?.get(position)?.sources?.get(channel.recordtSourcePos)?.rate_zh_cn
        }


        if(!channel?.epg_url.isNullOrEmpty()) {
            // The callback carries the group position and the row's channel name at request time
            // so a result that arrives late, or for a row since reused, can be dropped.
            EpgStore.epgManager.loadEpgInfo(channel?.name, channel?.epg_url, EpgInfoCallback(this, groupPosition, holder, channel?.name))
        }else{
            cv.programView?.text = "暂无节目信息"
        }

        return cv
    }
}
