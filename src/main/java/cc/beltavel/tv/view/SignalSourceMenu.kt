/*
 * Builds a source-selection overlay: a semi-transparent bar at the bottom holds a horizontal
 * RecyclerView backed by SignalAdapter, and a column on the right holds a preview image above a
 * hint text that starts hidden. bindChannel passes a Channel on to the adapter, and
 * requestListFocus moves focus into the list. The preview image carries a MenuClickListener that
 * counts taps in clickCount. That listener uses this view's handler and delayMillis to schedule
 * the reset of the count.
 */
package cc.beltavel.tv.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cc.beltavel.tv.R
import cc.beltavel.tv.adapter.SignalAdapter
import cc.beltavel.tv.app.App
import cc.beltavel.tv.model.Channel

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class SignalSourceMenu(context: Context) : _LinearLayout(context) {

    private val tag = "SignalSourceMenu"

    /**
     * Declared above init so it is initialized before init attaches it to the list; if it were
     * moved below init, it would still be uninitialized at that point.
     */
    val sourceAdapter: SignalAdapter = SignalAdapter(context)
    /**
     * Quiet period in milliseconds after the last preview tap before the reset task zeroes
     * clickCount; it is internal so MenuClickListener can read it.
     */
    internal val delayMillis: Long = 1000

    private var recyclerView: RecyclerView? = null

    var previewImage: ImageView? = null
        private set

    var hintText: TextView? = null
        private set

    /**
     * Written by MenuClickListener and ClickCountResetTask; in the shown code it stays within 0..3
     * and returns to 0 on the third tap or after delayMillis without a tap.
     */
    var clickCount = 0   //记录隐藏点击的次数

    init {
        frameLayout {
            linearLayout {
                orientation = VERTICAL
                setPadding(App.getDimensionPixelSize(R.dimen._50), App.getDimensionPixelSize(R.dimen._30), App.getDimensionPixelSize(R.dimen._50), 0)
                // The literal exceeds Int.MAX_VALUE and is typed as a Long, so toInt is needed to
                // turn it into an ARGB colour with partial alpha.
                backgroundColor = 0x99000000.toInt()
                textView {
                    backgroundColor = 0xFFFFFF.opaque
                }.lparams(width = matchParent, height = 1)
                ankoView({ _LinearLayout(it) }, theme = 0) {
                    orientation = HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(App.getDimensionPixelSize(R.dimen._50), 0, 0, 0)
                    textView {
                        text = "源："
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimension(R.dimen._36))
                        textColor = 0xFFFFFF.opaque
                    }.lparams(width = wrapContent, height = wrapContent) {}
                    ankoView({ RecyclerView(it) }, theme = 0) {
                        recyclerView = this
                        setPadding(0, App.getDimensionPixelSize(R.dimen._50), 0, 0)
                    }.lparams(width = matchParent, height = matchParent)
                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = matchParent, height = App.getDimensionPixelSize(R.dimen._200)) {
                gravity = Gravity.BOTTOM
            }
            linearLayout {
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(0, 0, App.getDimensionPixelSize(R.dimen._50), 0)
                imageView {
                    previewImage = this
                    scaleType = ImageView.ScaleType.FIT_XY
                }.lparams(width = App.getDimensionPixelSize(R.dimen._315), height = App.getDimensionPixelSize(R.dimen._231)) {

                }
                textView {
                    hintText = this
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimension(R.dimen._36))
                    textColor = 0xFFFFFF.opaque
                    gravity = Gravity.CENTER
                    backgroundResource = R.drawable.feedback_text_bg
                    // GONE rather than INVISIBLE, so the hint takes no space until a caller shows
                    // it.
                    visibility = View.GONE
                }.lparams(width = wrapContent, height = wrapContent) {
                }
            }.lparams(width = matchParent, height = matchParent) {
                // The _1300 left margin pushes the preview column toward the right edge, and its
                // children are centred within the remaining width.
                setMargins(App.getDimensionPixelSize(R.dimen._1300), 0, 0, 0)
            }
        }.lparams(width = matchParent, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
        }

        // Horizontal and not reversed, so sources are laid out left to right, with items spaced by
        // _20 through the decoration.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addItemDecoration(SpacingItemDecoration(App.getDimensionPixelSize(R.dimen._20)))
        recyclerView?.adapter = sourceAdapter
        // The listener holds this menu for clickCount, handler and delayMillis; the preview image
        // is the only view that triggers it.
        previewImage?.setOnClickListener(MenuClickListener(this, context))
    }

    fun bindChannel(channel: Channel) {

        sourceAdapter.setChannel(channel)
    }

    fun requestListFocus() {
        // requestFocusFromTouch also leaves touch mode, so the focused item is highlighted even
        // after touch input.
        if (recyclerView != null) recyclerView!!.requestFocusFromTouch()
    }
}
