/*
 * Counts taps on the menu's preview image; three taps, each arriving within delayMillis of the one
 * before, copy the device id to the clipboard and show it in a toast.
 */
package cc.beltavel.tv.view

import android.content.Context
import android.view.View
import android.widget.Toast

import cc.beltavel.tv.utils.DeviceUtils

class MenuClickListener(val menu: SignalSourceMenu, private val context: Context) : View.OnClickListener {

    private val resetTask = ClickCountResetTask(this)

    override fun onClick(v: View?) {
        if (menu.clickCount < 3) {
            menu.clickCount++
        }

        //移除之前的重置任务，重新计时
        menu.handler.removeCallbacks(resetTask)
        // Removing and then reposting keeps at most one reset pending, so the count clears only
        // after a 1000 ms pause with no tap.
        menu.handler.postDelayed(resetTask, menu.delayMillis)

        if (menu.clickCount >= 3) {
            // The third tap zeroes the count at once, so a fourth tap starts a new sequence.
            menu.clickCount = 0
            //复制到剪贴板
            val deviceId = DeviceUtils.getDeviceId(context.applicationContext)
            if (deviceId != null && deviceId.length != 0) {
                DeviceUtils.copyToClipboard(context.applicationContext, deviceId)
                //toast
                Toast.makeText(context, deviceId, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
