/*
 * Fills the two program lines of the channel info banner once EPG data for one channel arrives.
 * The banner must exist, since it is read with !!, while a missing program view is skipped.
 */
package cc.beltavel.tv.base

import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.EpgInfo
import cc.beltavel.tv.utils.EpgListener
import cc.beltavel.tv.utils.EpgStore

class BannerEpgCallback(private val baseUi:BaseMainUi,private val channel:Channel) : EpgListener {
    override fun onEpgLoaded(epgInfo: EpgInfo) {
        // A null or empty isLive means there is no current program data, so both lines get the
        // placeholder.
        if (epgInfo.isLive==null||epgInfo.isLive!!.isEmpty()
            ){
            baseUi.channelInfoBanner!!.currentProgram?.setText("暂无节目信息")
            baseUi.channelInfoBanner!!.nextProgram?.setText("暂无节目信息")
            // Returns early so the placeholders are not overwritten by the manager lookups.
            return
        }
        // Names are looked up from the manager by channel name, not read from epgInfo.
        baseUi.channelInfoBanner!!.currentProgram?.setText(EpgStore.epgManager.getCurrentProgramName(channel.name))
        baseUi.channelInfoBanner!!.nextProgram?.setText(EpgStore.epgManager.getNextProgramName(channel.name))
    }
}
