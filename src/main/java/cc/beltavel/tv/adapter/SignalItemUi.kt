/*
 * Builds one signal-source cell with Anko: a focusable 70×70 LinearLayout holding a centered
 * TextView that fills it.
 */
package cc.beltavel.tv.adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cc.beltavel.tv.R
import cc.beltavel.tv.app.App
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView

class SignalItemUi : AnkoComponent<ViewGroup> {
    override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui){
        linearLayout{
            // SignalViewHolder finds the container and the label by these two ids, so the ids must
            // match there.
            id = R.id.signal_item_ll
            backgroundResource = R.drawable.selector_singal_source_bg
            isFocusable = true
            // The size is given in raw pixels.
            layoutParams = LinearLayout.LayoutParams(70, 70)

            textView {
                gravity = Gravity.CENTER
                id = R.id.signal_item_tv
                // Placeholder text; onBindViewHolder replaces it with the cell's 1-based index.
                text = "1"
                // The dimension is read in pixels, which is why the unit is COMPLEX_UNIT_PX.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.appHolder.getDimension(R.dimen._28))
                textColorResource = R.color.selector_signal_tv_color
            }.lparams(matchParent, matchParent)
        }
    }
}
