/*
 * Left-arrow click handler of the scale-type row. It mirrors the left-key branch of
 * ScaleTypeKeyListener.
 */
package cc.beltavel.tv.view

import android.view.View
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import kotlin.jvm.internal.Ref

/**
 * Steps backward with wrap-around (index 0 goes to size − 1), saves it, then applies it.
 * scaleTypes must be non-empty.
 */
internal class PrevScaleTypeClickListener(val scaleTypeIndex: Ref.IntRef, val scaleTypes: Array<String>, val settingView: SettingView): View.OnClickListener {
    override fun onClick(v: View?) {
        // Using size as the base for index 0 lets one subtraction cover both cases: with four
        // labels, 0 becomes 3 and 2 becomes 1.
        val index = if (scaleTypeIndex.element == 0) scaleTypes.size else scaleTypeIndex.element
        scaleTypeIndex.element = index - 1
        settingView.scaleTypeTextView.text = scaleTypes[scaleTypeIndex.element]
        Prefs.put(AppConstants.scaleTypeKey, scaleTypeIndex.element)
        settingView.applyScaleType()
    }
}
