/*
 * Shifts the system screen brightness by a signed step, clamps it to 15..255, saves it, and
 * applies the saved value to the activity's window. On API 23 and later it does nothing.
 */
package cc.beltavel.tv.utils

import android.app.Activity
import android.os.Build
import android.provider.Settings

class BrightnessUtils {

    /**
     *
     * @Title: adjustBrightness
     * @Description: 调节屏幕亮度
     * @param @param activity
     * @param @param brightness 亮度值大小
     * @return void
     */
    fun adjustBrightness(activity: Activity?, brightness: Int) {
        if (activity == null) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//API 23及其以上不调节
            return
        }
        //获得当前的Brightness
        var currentBrightness = Settings.System.getInt(activity.contentResolver
                , Settings.System.SCREEN_BRIGHTNESS, -1)
        // A missing setting yields -1, and the step is added to that as well. For example, -1 + 10
        // = 9, which the clamp then raises to 15.
        currentBrightness += brightness
        //设置亮度阈值
        if (currentBrightness <= 15) {
            currentBrightness = 15
        } else if (currentBrightness >= 255) {
            currentBrightness = 255
        }
        //设置Brightness的值
        Settings.System.putInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, currentBrightness)
        //重新获取当前的Brightness的值
        val savedBrightness = Settings.System.getInt(activity.contentResolver
                , Settings.System.SCREEN_BRIGHTNESS, -1)
        val window = activity.window
        val lp = window.attributes
        //调节亮度
        if (savedBrightness in 0..255) {
            // Window brightness is a 0..1 fraction, so a saved 255 gives 1.0 and a saved 15 gives
            // about 0.059.
            lp.screenBrightness = savedBrightness.toFloat() / 255
            activity.window.attributes = lp
        }
    }
}
