/*
 * Base Anko layout for the main screen that holds the player, buffering bar, channel info banner,
 * channel list and signal-source menu, and switches their visibility. Subclasses build the views
 * in createContentView and must assign every lateinit view there before any show, hide or key
 * method runs. Timed hiding goes through one Handler, and each scheduling method cancels the
 * stored Runnable before posting it again, so only the latest delay counts. Key presses are routed
 * by which overlay is visible.
 */
package cc.beltavel.tv.base

import android.content.Context
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.player.IjkVideoView
import cc.beltavel.tv.utils.EpgStore
import cc.beltavel.tv.utils.LogConfig
import cc.beltavel.tv.view.ChannelInfoView
import cc.beltavel.tv.view.SignalSourceMenu

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext

abstract class BaseMainUi : AnkoComponent<MainActivity> {
    lateinit var videoView: IjkVideoView
    protected lateinit var bufferBar: View
    lateinit var channelInfoBanner: ChannelInfoView
    lateinit var channelListMenu: BaseChannelMenu
    lateinit var signalSourceMenu: SignalSourceMenu
    lateinit var bannerPic: ImageView
    lateinit var channelLostPic: ImageView
    lateinit var channelNumTv: TextView
    /**
     * Null until createView runs; it is set there before createContentView, so subclasses can read
     * it while building views.
     */
    protected var context: Context? = null
        private set
    private val TAG="BaseMainUi"
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this UI, so the hide
     * tasks run on that thread.
     */
    protected val handler = Handler()
    /**
     * Each hide task is kept as a single instance so removeCallbacks can cancel an earlier posted
     * hide before a new one is posted.
     */
    protected  val hideBannerRunnable:Runnable = HideBannerTask(this)
    private val hideSignalMenuRunnable: Runnable = HideSignalMenuTask(this)

    override fun createView(ui: AnkoContext<MainActivity>): View {
        context=ui.ctx
        return createContentView(ui)
    }

    /**
     * Routing depends only on which overlay is visible, not on keyCode. An open channel list gets
     * the key and the result is false. Otherwise a hidden signal menu is opened and the result is
     * true. A key while that menu is open pushes its auto-hide out to 60 s and returns false.
     */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        if (isChannelListShowing()) {
            channelListMenu.handleKey(keyCode, event)
            return false
        } else if (!isSignalSourceMenuShowing()) {
            LogConfig.logger.log(TAG,"SignalSourceMenu: right1")
            showSignalSourceMenu()
            return true
        } else {
            LogConfig.logger.log(TAG,"SignalSourceMenu: right2")
            scheduleSignalMenuHide()
            return false
        }

    }

    fun showChannelList() {
        channelListMenu!!.setVisibility(View.VISIBLE)
        channelListMenu!!.requestFocusFromTouch()
    }

    /**
     * Hides the banner along with the list, then has the menu save its current selection.
     */
    fun hideChannelList() {
        channelListMenu!!.visibility = View.GONE
        channelInfoBanner!!.visibility = View.GONE
        channelListMenu!!.saveSelection()
    }

    /**
     * Removing first restarts the 5 s countdown, so calls at t=0 and t=3 s hide the banner at t=8
     * s, not t=5 s.
     */
    fun scheduleBannerHide() {
        handler.removeCallbacks(hideBannerRunnable)
        handler.postDelayed(hideBannerRunnable, 5000)
    }
    fun hideChannelInfoBanner(){
        channelInfoBanner.visibility=View.GONE
    }

    fun showSignalSourceMenu() {
        signalSourceMenu.visibility = View.VISIBLE
        signalSourceMenu.requestListFocus()
        // This shares one runnable with scheduleSignalMenuHide, so whichever of the 10 s or 60 s
        // delays was posted last decides when the menu hides.
        handler.removeCallbacks(hideSignalMenuRunnable)
        handler.postDelayed(hideSignalMenuRunnable, 10000) // hide signal source menu after 10 seconds
    }

    fun hideSignalSourceMenu() {
        signalSourceMenu.visibility = View.GONE
    }

    fun isSignalSourceMenuShowing():Boolean {
        return signalSourceMenu.visibility == View.VISIBLE
    }

    fun isChannelListShowing():Boolean {
        return channelListMenu.visibility == View.VISIBLE
    }

    fun showBufferBar() {
        // Visibility is written only when it changes; hiding sets GONE, so the bar takes no layout
        // space.
        if (bufferBar.getVisibility() != View.VISIBLE) {
            bufferBar.setVisibility(View.VISIBLE)
        }
    }

    fun hideBufferBar() {
        if (bufferBar.getVisibility() == View.VISIBLE) {
            bufferBar.setVisibility(View.GONE)
        }
    }

    fun showChannelLostPic() {
        if (channelLostPic.visibility != View.VISIBLE) {
            channelLostPic.visibility = View.VISIBLE

        }
    }

    fun hideChannelLostPic() {
        if (channelLostPic.visibility == View.VISIBLE) {
            channelLostPic.visibility = View.GONE

        }
    }

    /**
     * 显示频道信息
     * @param channel
     */
    fun showChannelInfo(channel: Channel?) {
        channelInfoBanner!!.channelNumber?.setText(channel?.number.toString())
        channelInfoBanner!!.channelName?.setText(channel?.name)
        // A null channel, or one without an EPG URL, gets placeholder text on both program lines
        // and no EPG load.
        if (channel == null || channel.epg_url.isNullOrEmpty()) {
            channelInfoBanner!!.currentProgram?.setText("暂无节目信息")
            channelInfoBanner!!.nextProgram?.setText("暂无节目信息")
            return
        }


        // The program lines are filled later by BannerEpgCallback, not here.
        EpgStore.epgManager.loadEpg(
            channel.name, channel.epg_url, BannerEpgCallback(this,channel)
        )
    }

    /**
     * Example: a menu opened at t=0 would hide at 10 s; a key at t=4 s cancels that and hides it
     * at 64 s instead.
     */
    fun scheduleSignalMenuHide() {
        handler.removeCallbacks(hideSignalMenuRunnable)
        handler.postDelayed(hideSignalMenuRunnable, 60000) // hide signal source menu after 60 seconds
    }

    /**
     * Called from createView after context is set; it must build the whole layout and assign the
     * lateinit views.
     */
    abstract fun createContentView(ui:AnkoContext<MainActivity>): View


}
