/*
 * Adapter base that lists one channel group at a time. groupPosition picks the group, and
 * getCount, getItem and getGroupName all read that group from channelGroups, a filtered copy of
 * the groups passed in. The playing positions are kept apart from the browsed ones, so the list
 * can show one group while a channel of another plays. Callers must keep groupPosition within
 * channelGroups.
 */
package cc.beltavel.tv.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.utils.LogConfig

open class BaseChannelListAdapter(channelGroupList: List<ChannelGroup>, val ctx: Context): BaseAdapter() {
    var playingChannelPosition = 0
    var selectedChannel = 0

    var groupPosition = 0
    var playingGroupPosition = 0

    private val logTag = "BaseChannelListAdapter"

    //原数据
    var channelGroups: MutableList<ChannelGroup> = ArrayList()

    /**
     * Groups whose channel list is empty are dropped; a null list is kept, because a null size is
     * not equal to 0.
     */
    init {
        // Groups keep their order, but once a group is dropped a position here can differ from its
        // position in the list passed in.
        channelGroupList.forEach {
            if (it?.channels?.size != 0){
                channelGroups.add(it)
            }
        }

    }

    /**
     * Returns an empty string when there are no groups; otherwise groupPosition must be a valid
     * index into channelGroups.
     */
    fun getGroupName():String {
        return if (channelGroups.isNotEmpty()){
            LogConfig.logger.logDebugWithTag(logTag, "groupName: ${channelGroups[this.groupPosition].name}")
            // Example: with groups A and B left and groupPosition 1, gives B's name.
            channelGroups[this.groupPosition].name
        }else{
            LogConfig.logger.logDebugWithTag(logTag, "groupName: null")
            ""
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return View(ctx)
    }

    override fun getCount(): Int {
        // Counts only the channels of the group at groupPosition; gives 0 when there are no groups
        // or that group's list is null or empty.
        return if (channelGroups.isNotEmpty() && !channelGroups[groupPosition].channels.isNullOrEmpty()){
            // The list is read twice; the !! holds because the check above ruled out null.
            LogConfig.logger.logDebugWithTag(logTag, "getCount: ${channelGroups[groupPosition].channels!!.size}")
            channelGroups[groupPosition].channels!!.size
        }else{
            LogConfig.logger.logDebugWithTag(logTag, "getCount: 0")
            0
        }

    }

    override fun getItem(position: Int): Any? {
        // Gives null when the group's channel list is null, and throws when position is out of
        // range.
        return channelGroups[groupPosition].channels?.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Ids are row positions, so they change whenever groupPosition changes.
        return position.toLong()
    }




}
