/*
 * Builds, in code with Anko, the view that shows one channel in a channel list. The first line has
 * a fixed height and holds the number, the name and a hidden quality badge; the current program
 * text sits under it. Callers fill and show the parts through the exposed TextView properties.
 * Every size comes from a dimension resource read through App.appHolder, so the layout follows the
 * resource values for each screen.
 */
package cc.beltavel.tv.view

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cc.beltavel.tv.R
import cc.beltavel.tv.app.App

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Two-row channel list item. The first row has a fixed height and holds the number, name and quality
 * badge. The program line below it takes the remaining height.
 */
class ChannelItemView(ctx: Context) : _LinearLayout(ctx) {

    /**
     * All four views are assigned in init, so they are ready once construction finishes; only this
     * class can reassign them.
     */
    lateinit var numberView: TextView
        private set
    lateinit var nameView: TextView
        private set
    lateinit var qualityView: TextView
        private set
    lateinit var programView: TextView
        private set

    init {
        // Vertical, so the first-row LinearLayout and programView stack from top to bottom.
        setOrientation(LinearLayout.VERTICAL)
        // The inner layout keeps the default horizontal orientation, which places the number, name
        // and badge left to right.
        linearLayout {
            numberView = textView {
                maxLines = 1
                // The size is passed with COMPLEX_UNIT_PX, so the getDimension value is used as
                // raw pixels and no sp scaling is applied on top.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHolder.getDimension(R.dimen._35))
                // opaque sets the alpha byte to 0xff, so the colour is drawn fully opaque.
                textColor = 0xffffff.opaque
                gravity = Gravity.CENTER_VERTICAL
            }.lparams(width = App.appHolder.getDimensionPixelSize(R.dimen._100), height = matchParent) {
                setMargins(App.appHolder.getDimensionPixelSize(R.dimen._50), 0, 0, 0)
            }

            // The name also gets a fixed width, so a visible badge always starts at the same
            // position after it.
            nameView = textView {
                gravity = Gravity.CENTER_VERTICAL
                maxLines = 1
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHolder.getDimension(R.dimen._35))
                textColor = 0xffffff.opaque
            }.lparams(width = App.appHolder.getDimensionPixelSize(R.dimen._260), height = matchParent)

            // The badge starts GONE, so it takes no width in the row until a caller makes it
            // visible.
            qualityView = textView {
                backgroundColor = 0x1ab505.opaque
                text = "标清"
                textColor = 0xffffff.opaque
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHolder.getDimension(R.dimen._24))
                gravity = Gravity.CENTER
                visibility = View.GONE
            }.lparams(width = wrapContent, height = wrapContent)

        }.lparams(width = matchParent, height = App.appHolder.getDimensionPixelSize(R.dimen._65))
        // In the vertical parent, matchParent height fills whatever is left below the fixed-height
        // first row.
        programView = textView {
            text = "暂无节目信息"
            textColor = 0xaaaaaa.opaque
            setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHolder.getDimension(R.dimen._29))
            gravity = Gravity.CENTER_VERTICAL
            // A single line with END ellipsize cuts long program text with an ellipsis instead of
            // wrapping it into the bottom margin.
            singleLine = true
            ellipsize = TextUtils.TruncateAt.END
        }.lparams(width = matchParent, height = matchParent) {
            // Margins are left from _20, right from _5 and bottom from _20, with no top margin, so
            // the text sits directly under the first row with space below it.
            setMargins(App.appHolder.getDimensionPixelSize(R.dimen._20), 0, App.appHolder.getDimensionPixelSize(R.dimen._5), App.appHolder.getDimensionPixelSize(R.dimen._20))
        }
    }

}
