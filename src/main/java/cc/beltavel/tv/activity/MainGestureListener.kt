/*
 * Turns touches on the main activity into player controls. A tap on the left half toggles the
 * channel list; otherwise a tap the top-left test accepts opens settings, and any other tap
 * toggles the signal source menu. Horizontal drags that start on the right half step the volume,
 * and those that start on the left half step the brightness. onDown stores the touch point in
 * lastX/lastY. Taps use that point for the region tests, and drags measure their movement from it,
 * moving it forward after each step.
 */
package cc.beltavel.tv.activity

import android.Manifest
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import cc.beltavel.tv.fragment.SettingDialogFragment
import cc.beltavel.tv.utils.BrightnessUtils
import cc.beltavel.tv.utils.UtilsHolder
import kotlin.math.abs

class MainGestureListener(private val activity: MainActivity) : GestureDetector.OnGestureListener {

    private var lastX = 0f
    private var lastY = 0f
    /**
     * Horizontal pixels a drag must pass before it counts as one step. For example, lastX 100 to x
     * 111 is 11, which makes one step and moves lastX to 111.
     */
    private val minDistance = 10f
    /**
     * Vertical pixel distance and speed that a fling must exceed for onFling to return true.
     */
    private val flingMinDistance = 80f
    private val flingMinVelocity = 300
    /**
     * Brightness change per drag step, passed as +15 or -15.
     */
    private val scrollStep = 15

    /**
     * Resets the reference point at the start of each gesture, so taps and drags never use the
     * point from an earlier touch.
     */
    override fun onDown(e: MotionEvent): Boolean {
        lastX = e.x
        lastY = e.y
        return false
    }

    override fun onShowPress(e: MotionEvent) {
    }

    /**
     * Shows the list and jumps to the playing channel, so an opened list starts at what is on
     * screen.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (UtilsHolder.screenUtils.isLeftHalf(activity.applicationContext, lastX)) {
            activity.apply {
                if (mainUi.isChannelListShowing()) {
                    mainUi.hideChannelList()
                } else {
                    mainUi.showChannelList()
                    mainUi.showChannel(currentChannel)
                }
            }
        } else {
            if (UtilsHolder.screenUtils.isInTopLeft(activity.applicationContext, lastX, lastY)) {
                SettingDialogFragment().also {
                    it.show(activity.supportFragmentManager, activity.tag)
                }
            } else {
                if (!activity.mainUi.isSignalSourceMenuShowing()) {
                    activity.mainUi.showSignalSourceMenu()
                } else {
                    activity.mainUi.hideSignalSourceMenu()
                }
            }
        }
        return true
    }

    /**
     * 触屏滑动改变音量或亮度
     *
     * @param e1        事件1
     * @param e2        事件2
     * @param distanceX X轴方向位移
     * @param distanceY Y轴方向位移
     * @return 是否已处理
     */
    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Drags are left unhandled while the channel list is visible, so the list can scroll
        // without changing the volume.
        if (activity.mainUi.channelListMenu?.visibility!! == View.VISIBLE) {
            return false
        }
        val currentX = e2.x
        val currentY = e2.y
        // Measured from the last step's point, not from e1. Each further step needs another 10 px
        // from where the previous one fired.
        val xTouchDistance = currentX - lastX
        // distanceX/Y are deltas since the previous scroll callback, so a mostly vertical move is
        // passed on unhandled.
        if (abs(distanceY) > abs(distanceX)) {
            return false
        }
        // The side is chosen by where the drag began (e1), not by where the finger is now.
        if (UtilsHolder.screenUtils.isRightHalf(
                activity.applicationContext,
                e1.x
            )
        ) {
            if (xTouchDistance > 0 && xTouchDistance > minDistance) {
                // 音量增大
                activity.increaseVolume()
                lastX = currentX
                lastY = currentY
            }
            if (xTouchDistance < 0 && abs(xTouchDistance) > minDistance) {
                // 音量减小
                activity.decreaseVolume()
                lastX = currentX
                lastY = currentY
            }
        } else {
            if (UtilsHolder.screenUtils.isLeftHalf(
                    activity.applicationContext,
                    e1.x
                )
            ) {
                // Brightness needs WRITE_SETTINGS. While it is missing, each left-half scroll
                // event only requests it and changes nothing.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.WRITE_SETTINGS),
                        activity.permissionRequestCode
                    )
                } else {
                    if (xTouchDistance > 0 && xTouchDistance > minDistance) {
                        BrightnessUtils().adjustBrightness(activity, scrollStep)
                        lastX = currentX
                        lastY = currentY
                    }
                    if (xTouchDistance < 0 && abs(xTouchDistance) > minDistance) {
                        BrightnessUtils().adjustBrightness(activity, -scrollStep)
                        lastX = currentX
                        lastY = currentY
                    }
                }
            }
        }
        return true
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // Any fling hides the channel list. The result is true only for a vertical fling over 80
        // px faster than 300, either way. For example, dy 100 with velocityY -500 gives true.
        activity.mainUi.channelListMenu?.visibility = View.INVISIBLE
        return e1.y - e2.y > flingMinDistance && Math.abs(velocityY) > flingMinVelocity ||
                e2.y - e1.y > flingMinDistance && Math.abs(velocityY) > flingMinVelocity
    }
}
