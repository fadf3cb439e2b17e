/*
 * Turns a tap on a list row into playback. The row's item is cast to Channel, which throws if the
 * adapter holds anything else, and is then selected and played.
 */
package cc.beltavel.tv.view

import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import cc.beltavel.tv.model.Channel

internal class ChannelClickListener(
        val listView: ListView,
        val panel: ChannelListPanel
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = listView.getItemAtPosition(position) as Channel
        // The list is selected before playback starts. In ChannelListPanel, panel.listView is the
        // same list this listener was built with.
        panel.listView?.setSelection(position)
        panel.playChannelAt(item, position)
    }

}
