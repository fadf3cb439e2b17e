/*
 * Channel menu that pages through channel groups: the adapter holds the group list and the current
 * groupPosition, and the list view shows that group's channels. Left and right keys cycle groups
 * with wrap-around. Landing on the playing channel's group selects its row, and any other group
 * starts at row 0; then the group label and the list are refreshed. Up and down wrap within the
 * list at its ends. Keys arrive through handleKeyDown with the list view, while handleKey always
 * returns false.
 */
package cc.beltavel.tv.base

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import cc.beltavel.tv.adapter.ChannelListAdapter
import cc.beltavel.tv.model.ChannelGroup
import cc.beltavel.tv.utils.LogConfig

abstract class ChannelGroupMenu(context: Context) : BaseChannelMenu(context) {
    protected var groupNameView: TextView? = null
    protected var prevButton: ImageView? = null
    protected var nextButton: ImageView? = null

    /**
     * Replaces any earlier adapter. It uses the list view's context rather than the passed one,
     * and needs listView to be set by then.
     */
    override fun onGroupsLoaded(channelGroups: List<ChannelGroup>, context: Context) {
        channelAdapter = ChannelListAdapter(channelGroups, listView!!.getContext())
        listView!!.setAdapter(channelAdapter)
    }
    /**
     * Keeps the group label in step with the adapter whenever the position changes.
     */
    override fun onPositionChanged(position: Int) {
        updateGroupName()
    }

    fun updateGroupName() {
        if (groupNameView != null) groupNameView!!.text = (channelAdapter?.getGroupName() ?: "")
    }

    fun selectPrevGroup() {
        if (channelAdapter == null) return
        // Wraps: with 4 groups, stepping back from index 0 lands on 3.
        if (channelAdapter!!.groupPosition <= 0) {
            channelAdapter!!.groupPosition = channelAdapter!!.channelGroups.size - 1
        } else {
            channelAdapter!!.groupPosition--
        }
        // Landing on the group whose index equals playingGroupPosition selects that channel's row.
        // Any other group starts at row 0.
        if (channelAdapter!!.playingGroupPosition == channelAdapter!!.groupPosition) {
            if (listView != null) listView!!.setSelection(channelAdapter!!.playingChannelPosition)
        } else {
            if (listView != null) listView!!.setSelection(0)
        }
        updateGroupName()
        // Notify after changing groupPosition so the list queries the adapter again for the new
        // group.
        channelAdapter!!.notifyDataSetChanged()
    }

    fun selectNextGroup() {
        if (channelAdapter == null) return
        // Wraps: with 4 groups, stepping forward from index 3 lands on 0.
        if (channelAdapter!!.groupPosition >= channelAdapter!!.channelGroups.size - 1) {
            channelAdapter!!.groupPosition = 0
        } else {
            channelAdapter!!.groupPosition++
        }
        if (channelAdapter!!.playingGroupPosition == channelAdapter!!.groupPosition) {
            if (listView != null) listView!!.setSelection(channelAdapter!!.playingChannelPosition)
        } else {
            if (listView != null) listView!!.setSelection(0)
        }
        updateGroupName()
        channelAdapter!!.notifyDataSetChanged()
    }

    open fun handleKeyDown(v: View, keyCode: Int, event: KeyEvent?): Boolean {
        LogConfig.logger.log(logTag,"onKeyDown----- " + keyCode + ", " + event)
        // Only ACTION_DOWN is handled; key-up and null events return false.
        if (event == null || event.action != KeyEvent.ACTION_DOWN) {
            return false
        }
        // Throws ClassCastException if v is not a ListView.
        val listView = v as ListView
        val selectedItemPosition = listView.selectedItemPosition
        val count = listView.count

        when (keyCode) {
            // Up and down are consumed only at the ends, to wrap. For example, with count 10, down
            // on row 9 selects row 0. Elsewhere false lets the list move normally, while left and
            // right are always consumed.
            KeyEvent.KEYCODE_DPAD_UP -> if (selectedItemPosition == 0) {
                listView.setSelection(count - 1)
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> if (selectedItemPosition == count - 1) {
                listView.setSelection(0)
                return true
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {
                selectPrevGroup()
                return true
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                selectNextGroup()
                return true
            }
        }
        return false
    }
    override fun handleKey(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    init {
        // 0xb3000000 is ARGB black with alpha 0xb3, about 70% opaque. The literal exceeds the Int
        // range, hence the Long and toInt.
        setBackgroundColor(0xb3000000L.toInt())
        // The fields above are declared before this block, so their null initializers run first
        // and whatever init() assigns survives. Moving them below this block would reset them to
        // null.
        init()

        // Listeners attach only if init() created the buttons.
        prevButton?.setOnClickListener(PrevGroupClickListener(this))
        nextButton?.setOnClickListener(NextGroupClickListener(this))
    }
}
