/*
 * Builds the channel list panel's views. A header row holds a left arrow, a group title and a
 * right arrow, and a list comes after it. The views of note are stored in fields inherited from
 * ChannelGroupMenu. The list sends item clicks and key presses back to this panel through
 * ChannelClickListener and ChannelKeyListener.
 */
package cc.beltavel.tv.view

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.view.Gravity
import android.widget.ImageView

import cc.beltavel.tv.R
import cc.beltavel.tv.app.App
import cc.beltavel.tv.base.ChannelGroupMenu

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.listView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.selectorResource
import org.jetbrains.anko.textView

class ChannelListPanel(context: Context) : ChannelGroupMenu(context) {

    override fun createViews() {
        linearLayout {
            setGravity(Gravity.CENTER)
            setClipToPadding(false)
            ankoView({ AppCompatImageView(it) }, 0) {
                setImageResource(R.drawable.item_left)
                // A clickable view takes focus from Android 8 on; the arrows are for touch, so the
                // panel's focus goes to the list, whose keys move between groups.
                isFocusable = false
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                // Equal padding on all four sides, together with CENTER_INSIDE, shrinks the arrow
                // drawable inside its slot. The slot is dimen _130 wide and as tall as the header
                // row.
                setPadding(App.appHolder.getDimensionPixelSize(R.dimen._30), App.appHolder.getDimensionPixelSize(R.dimen._30), App.appHolder.getDimensionPixelSize(R.dimen._30), App.appHolder.getDimensionPixelSize(R.dimen._30))
            }.lparams(width = App.appHolder.getDimensionPixelSize(R.dimen._130), height = matchParent).apply {
                // The left arrow is kept in prevButton and the right one in nextButton. Neither
                // arrow gets a listener in this method.
                prevButton = this
            }
            textView {
                setBackgroundResource(R.drawable.bg_channel_title)
                text = "全部频道"
                // The text is set before styleTextView runs, so the styling applies to the initial
                // label for all channels.
                styleTextView(this)
            }.lparams(width = App.appHolder.getDimensionPixelSize(R.dimen._200), height = App.appHolder.getDimensionPixelSize(R.dimen._57)).apply {
                groupNameView = this
            }
            ankoView({ AppCompatImageView(it) }, 0) {
                setImageResource(R.drawable.item_right)
                // Not focusable either, as the left arrow.
                isFocusable = false
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setPadding(App.appHolder.getDimensionPixelSize(R.dimen._30), App.appHolder.getDimensionPixelSize(R.dimen._30), App.appHolder.getDimensionPixelSize(R.dimen._30), App.appHolder.getDimensionPixelSize(R.dimen._30))
            }.lparams(width = App.appHolder.getDimensionPixelSize(R.dimen._130), height = matchParent).apply {
                nextButton = this
            }
        }.lparams(width = matchParent, height = App.appHolder.getDimensionPixelSize(R.dimen._125))
        listView {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            selectorResource = R.drawable.selector_listview
            // Both listeners hold this panel. A click selects and plays the tapped row. Keys go to
            // handleKeyDown, whose Boolean tells the list whether the key was consumed.
            setOnItemClickListener(ChannelClickListener(this, this@ChannelListPanel))
            setOnKeyListener(ChannelKeyListener(this@ChannelListPanel))
        }.lparams(width = matchParent, height = matchParent).apply {
            // The list is stored only after its listeners are attached. ChannelClickListener reads
            // panel.listView when a click happens, so it gets this same list.
            listView = this
        }
    }

}
