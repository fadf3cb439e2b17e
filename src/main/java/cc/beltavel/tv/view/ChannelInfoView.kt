/*
 * Builds, in code through Anko, a vertical overlay that shows the channel number and name, a thin
 * divider, and rows for the current and the next program. The four text views a caller fills in
 * are captured into properties while the view tree is built, and only this class can reassign
 * them. Each of them starts with placeholder text. All sizes come from dimension resources through
 * App, and text sizes are set in raw pixels so those resource values are used as they are.
 */
package cc.beltavel.tv.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import cc.beltavel.tv.R
import cc.beltavel.tv.app.App

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class ChannelInfoView : _LinearLayout {

    /**
     * Each of these is assigned inside the constructor's builder blocks, so it is non-null once
     * construction finishes.
     */
    var channelNumber: TextView? = null
        private set
    var channelName: TextView? = null
        private set
    var currentProgram: TextView? = null
        private set
    var nextProgram: TextView? = null
        private set

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
        backgroundResource = R.drawable.channel_info_layout_bg
        // The left padding uses the _60 dimension and the right padding uses _30; vertical padding
        // is zero, so the rows' own heights and margins set the overall height.
        setPadding(App.getDimensionPixelSize(R.dimen._60), 0, App.getDimensionPixelSize(R.dimen._30), 0)

        // 设置控件
        ankoView({ _LinearLayout(it) }, theme = 0) {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            ankoView({ TextView(it) }, theme = 0) {
                channelNumber = this
                text = "1"
                // COMPLEX_UNIT_PX is used because getDimension already returns pixels; the default
                // sp unit would scale the value a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimension(R.dimen._36))
                // opaque fills in a full alpha byte, because a bare RGB literal would otherwise be
                // a fully transparent colour.
                textColor = 0xFFFFFF.opaque
                typeface = Typeface.DEFAULT_BOLD
            }.lparams(width = wrapContent, height = wrapContent)
            ankoView({ TextView(it) }, theme = 0) {
                channelName = this
                text = "CCTV-1"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimension(R.dimen._36))
                textColor = 0xFFFFFF.opaque
                typeface = Typeface.DEFAULT_BOLD
                //单行
                singleLine = true
            }.lparams(width = wrapContent, height = wrapContent) {
                // The _15 margin separates the name from the number.
                leftMargin = App.getDimensionPixelSize(R.dimen._15)
            }
        }.lparams(width = matchParent, height = App.getDimensionPixelSize(R.dimen._80))
        // 横线
        ankoView({ TextView(it) }, theme = 0) {
            backgroundColor = 0xFCC35E.opaque
        }.lparams(width = matchParent, height = App.getDimensionPixelSize(R.dimen._2))
        // 当前节目信息
        ankoView({ _LinearLayout(it) }, theme = 0) {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            ankoView({ TextView(it) }, theme = 0) {
                text = "正在播放："
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimension(R.dimen._24))
                textColor = 0xFCC35E.opaque
            }.lparams(width = wrapContent, height = wrapContent) {
            }
            ankoView({ TextView(it) }, theme = 0) {
                currentProgram = this
                text = "暂无节目信息"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimension(R.dimen._24))
                textColor = 0xFCC35E.opaque
                //单行
                singleLine = true
                // Long program titles are cut with a trailing ellipsis instead of wrapping, so
                // each row stays one line high.
                ellipsize = TextUtils.TruncateAt.END
            }.lparams(width = wrapContent, height = wrapContent) {

            }
        }.lparams(width = matchParent, height = wrapContent) {
            // The _20 margins above and below space this row from the divider and from the
            // next-program row.
            setMargins(0, App.getDimensionPixelSize(R.dimen._20), 0, App.getDimensionPixelSize(R.dimen._20))
        }
        ankoView({ _LinearLayout(it) }, theme = 0) {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            ankoView({ TextView(it) }, theme = 0) {
                text = "接下来："
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimension(R.dimen._24))
                textColor = 0xFCC35E.opaque
            }.lparams(width = wrapContent, height = wrapContent) {
            }
            ankoView({ TextView(it) }, theme = 0) {
                nextProgram = this
                text = "暂无节目信息"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimension(R.dimen._24))
                textColor = 0xFCC35E.opaque
                //单行
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
            }.lparams(width = wrapContent, height = wrapContent) {

            }
        }.lparams(width = matchParent, height = wrapContent)

    }
}
