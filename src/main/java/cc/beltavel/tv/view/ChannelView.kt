/*
 * Builds the main playback screen as one full-size frame and drives the channel overlays drawn on
 * it. createContentView must run first, because it fills shared view fields that this class uses
 * but does not declare, such as videoView, channelListMenu and channelInfoBanner. Children are
 * added bottom to top, so the video sits beneath every overlay. setChannel records the current
 * channel, and show() or showChannel then reveal the list and the info banner. updateConfigs
 * applies server-side settings to the source menu and Prefs.
 */
package cc.beltavel.tv.view

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cc.beltavel.tv.GlideApp
import cc.beltavel.tv.R
import cc.beltavel.tv.activity.MainActivity
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.base.BaseMainUi
import cc.beltavel.tv.model.Channel
import cc.beltavel.tv.model.Config
import cc.beltavel.tv.player.IjkVideoView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class ChannelView : BaseMainUi() {

    /**
     * Null until setChannel is called; show() then passes null on to showChannel.
     */
    private var currentChannel: Channel? = null

    fun show() {
        channelListMenu.run {
            visibility = View.VISIBLE
            // Lets the list take focus even in touch mode, so remote keys reach it.
            requestFocusFromTouch()
        }
        showChannel(currentChannel)
    }

    /**
     * Only stores the channel and binds the source menu; the banner changes on the next show() or
     * showChannel call.
     */
    fun setChannel(channel: Channel) {
        currentChannel = channel
        signalSourceMenu.bindChannel(channel)
    }

    fun showChannel(channel: Channel?) {
        // Cancels any pending auto-hide, so a re-shown banner is not hidden by an earlier timer.
        handler.removeCallbacks(hideBannerRunnable)
        channelInfoBanner.visibility = View.VISIBLE
        showChannelInfo(channel)
    }

    override fun createContentView(ui: AnkoContext<MainActivity>): View = ui.frameLayout {
        layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        backgroundColor = ContextCompat.getColor(context, R.color.white_1)
        // Not focusable, so D-pad focus stays on the menus rather than the video surface.
        videoView = ankoView({ IjkVideoView(it) }, 0) {
            backgroundColor = Color.BLACK
            isFocusable = false
            isFocusableInTouchMode = false
        }.lparams(matchParent, matchParent) { gravity = Gravity.CENTER }
        bannerPic = imageView {
            scaleType = ImageView.ScaleType.FIT_XY
        }.lparams(matchParent, wrapContent) { gravity = Gravity.BOTTOM }
        // layout params are applied before the bar is added to the frame
        bufferBar = ankoView({ ScaleProgressBar(it) }, 0) {
            lparams(App.getDimenPx(R.dimen._200), App.getDimenPx(R.dimen._160)) {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
                setMargins(0, 0, App.getDimenPx(R.dimen._20), App.getDimenPx(R.dimen._50))
            }
        }
        channelLostPic = imageView {
            scaleType = ImageView.ScaleType.FIT_XY
            visibility = View.GONE
            setImageResource(R.drawable.channel_lost)
        }.lparams(matchParent, matchParent)
        channelListMenu = ankoView({ ChannelListPanel(it) }, 0) {
            visibility = View.GONE
        }.lparams(App.getDimenPx(R.dimen._510), matchParent)
        channelInfoBanner = ankoView({ ChannelInfoView(it) }, 0) {
            visibility = View.GONE
        }.lparams(App.getDimenPx(R.dimen._490), App.getDimenPx(R.dimen._236)) {
            setMargins(0, App.getDimenPx(R.dimen._60), App.getDimenPx(R.dimen._90), 0)
            gravity = Gravity.TOP or Gravity.RIGHT
        }
        signalSourceMenu = ankoView({ SignalSourceMenu(it) }, 0) {
            visibility = View.GONE
        }.lparams(matchParent, wrapContent) { gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }
        channelNumTv = textView {
            visibility = View.GONE
            // Black with alpha 0xB3 (179 of 255, about 70%); toInt() is needed because the literal
            // exceeds Int.MAX_VALUE and is typed as Long.
            setBackgroundColor(0xB3000000.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimenFloat(R.dimen._100))
            setPadding(App.getDimenPx(R.dimen._50), App.getDimenPx(R.dimen._20),
                    App.getDimenPx(R.dimen._50), App.getDimenPx(R.dimen._20))
            // opaque forces the alpha byte to FF; the bare 0xFCC35E has alpha 0 and would draw
            // invisible text.
            textColor = 0xFCC35E.opaque
        }.lparams(wrapContent, wrapContent) {
            gravity = Gravity.TOP or Gravity.RIGHT
            setMargins(0, App.getDimenPx(R.dimen._50),
                    App.getDimenPx(R.dimen._50), App.getDimenPx(R.dimen._50))
        }
    }


    fun refreshSourceList() {
        // Redraws from the adapter's current data; call this after the data behind sourceAdapter
        // changes.
        signalSourceMenu.sourceAdapter.notifyDataSetChanged()
    }

    fun updateConfigs(configs: List<Config>) {
        // Destructures each Config by position into key, content and value; keys that match
        // neither constant are ignored.
        for ((key, content, value) in configs) {
            if (key == AppConstants.contactUsImgKey) {
                // Activity.isDestroyed exists only from API 17, so older devices always load.
                // Newer devices skip the load once the activity is destroyed, because Glide
                // rejects loads for a destroyed activity.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !(context as Activity).isDestroyed) {
                    GlideApp.with(context!!).load(content).into(signalSourceMenu.previewImage!!)
                }
                // The hint is set and shown even when the image load was skipped.
                signalSourceMenu.hintText?.text = value
                signalSourceMenu.hintText?.visibility = View.VISIBLE
            } else if (key == AppConstants.exitQrRewardBgKey) {
                // This value is only persisted here, under the same key, for later reads from
                // Prefs.
                Prefs.put(AppConstants.exitQrRewardBgKey, content)
            }
        }
    }
}
