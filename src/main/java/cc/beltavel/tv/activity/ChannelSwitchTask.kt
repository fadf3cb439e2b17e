/*
 * Works on MainActivity's state in a fixed order: the presenter saves the selection before
 * playback, then play and banner run, and only afterwards are the current channel's name, number,
 * group and source URL copied into App for reporting.
 */
package cc.beltavel.tv.activity

import cc.beltavel.stats.StuckReporter
import cc.beltavel.stats.ViewReporter
import cc.beltavel.tv.app.App

/**
 * Plays the channel the list switched to and shows its banner, then updates the reporting state
 * and refreshes the source menu.
 */
class ChannelSwitchTask(private val activity: MainActivity) : Runnable {

    override fun run() {
        activity.presenter.saveSelection()
        activity.playChannel()
        activity.showChannelInfo()
        // currentChannel is read after playChannel and must be non-null by then, as must its name
        // and number below.
        val channel = activity.currentChannel!!

        App.setChannelName(channel.name!!)
        App.setChannelNumber(channel.number!!)
        val groups = activity.presenter.channelAdapter!!.channelGroups
        val adapter = activity.presenter.channelAdapter
        // The group name comes from the adapter's group list at playingGroupPosition, so that
        // index must be valid for channelGroups.
        App.setGroupName(groups[adapter!!.playingGroupPosition].name)
        // Only a source index within 0..size-1 is reported; any other index skips reporting, but
        // the source menu is still refreshed.
        if (channel.currentSourcePos >= 0 && channel.currentSourcePos < channel.sources.size) {
            //更新信息上报（埋点）
            App.setSourceUrl(activity.currentChannel!!.sources[activity.currentChannel!!.currentSourcePos]!!.url!!)
            ViewReporter.setChannelInfo(App.getChannelName(), App.getGroupName(), activity.currentChannel!!.sources!![activity.currentChannel!!.currentSourcePos]!!.url)
            StuckReporter.reportStuck(1)
        }
        activity.refreshSource()
    }

}
