/*
 * Click handler for the right arrow of the scale-type row. It shares the index, the labels and the
 * update steps with the right-key branch of ScaleTypeKeyListener.
 */
package cc.beltavel.tv.view

import android.view.View
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.utils.LogConfig
import kotlin.jvm.internal.Ref

/**
 * Steps the shared scale-type index forward with wrap-around (size 3: 2 → 0), shows its label,
 * saves it, then applies it. scaleTypes must be non-empty.
 */
internal class NextScaleTypeClickListener(val scaleTypeIndex: Ref.IntRef, val scaleTypes: Array<String>, val settingView: SettingView): View.OnClickListener {
    override fun onClick(v: View?) {
        LogConfig.log(settingView.tag, "KEYCODE_DPAD_RIGHT1")
        // With SettingView's four labels, index 3 goes back to 0 and index 1 goes to 2.
        scaleTypeIndex.element = if (scaleTypeIndex.element == scaleTypes.size - 1)
            0 else scaleTypeIndex.element + 1
        LogConfig.log(settingView.tag, "KEYCODE_DPAD_RIGHT2")
        settingView.scaleTypeTextView.text = scaleTypes[scaleTypeIndex.element]
        LogConfig.log(settingView.tag, "KEYCODE_DPAD_RIGHT3")
        // Saved before applyScaleType posts its event, so the preference already holds the new
        // index when the event goes out.
        Prefs.put(AppConstants.scaleTypeKey, scaleTypeIndex.element)
        LogConfig.log(settingView.tag, "KEYCODE_DPAD_RIGHT4")
        settingView.applyScaleType()
    }
}
