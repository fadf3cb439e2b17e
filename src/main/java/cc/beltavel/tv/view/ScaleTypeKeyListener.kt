/*
 * Key handler on the scale-type value in SettingView. On release, right and left step the shared
 * index, update the label, store the index in Prefs and ask the player to apply it.
 */
package cc.beltavel.tv.view

import android.view.KeyEvent
import android.view.View
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.utils.LogConfig
import kotlin.jvm.internal.Ref

/**
 * Left and right step through scale types with wrap-around, on key release only. The index is a
 * shared IntRef, so the click listeners see the same position.
 */
internal class ScaleTypeKeyListener(val scaleTypeIndex: Ref.IntRef, val scaleTypes: Array<String>, val settingView: SettingView): View.OnKeyListener {

    /**
     * Keys other than left and right, and every non-release event, fall through untouched.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        LogConfig.log(settingView.tag, "onKey: ${event?.action}---${keyCode}")
        // On ACTION_UP only, so a held key steps only once, when released, and not on every repeat.
        if (event?.action == KeyEvent.ACTION_UP) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    LogConfig.log(settingView.tag, "KEYCODE_DPAD_RIGHT1")
                    // The forward step wraps at the end: with SettingView's four labels, 3 becomes
                    // 0, and any other index grows by one.
                    scaleTypeIndex.element = if (scaleTypeIndex.element == scaleTypes.size - 1)
                        0 else scaleTypeIndex.element + 1
                    LogConfig.log(settingView.tag, "KEYCODE_DPAD_RIGHT2")
                    settingView.scaleTypeTextView.text = scaleTypes[scaleTypeIndex.element]
                    LogConfig.log(settingView.tag, "KEYCODE_DPAD_RIGHT3")
                    // The stored value is the position in scaleTypes, so reordering that array
                    // changes what already saved settings mean.
                    Prefs.put(AppConstants.scaleTypeKey, scaleTypeIndex.element)
                    LogConfig.log(settingView.tag, "KEYCODE_DPAD_RIGHT4")
                    // applyScaleType runs last, after the index is saved, so the posted event
                    // follows the stored value.
                    settingView.applyScaleType()
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    LogConfig.log(settingView.tag, "KEYCODE_DPAD_LEFT")
                    // Left from 0 wraps to the last entry: with size 3, index 0 becomes 2.
                    val index = if (scaleTypeIndex.element == 0) scaleTypes.size else scaleTypeIndex.element
                    // Each branch wraps only on the side it moves toward: right wraps at the top
                    // and left wraps at zero.
                    scaleTypeIndex.element = index - 1
                    settingView.scaleTypeTextView.text = scaleTypes[scaleTypeIndex.element]
                    Prefs.put(AppConstants.scaleTypeKey, scaleTypeIndex.element)
                    settingView.applyScaleType()
                }
            }
        }
        // The key is never consumed, so the default focus movement and click handling still run.
        return false
    }
}
