/*
 * Reads the pixel size of the default display and classifies touch coordinates against it.
 */
package cc.beltavel.tv.utils

import android.content.Context
import android.util.DisplayMetrics
import org.jetbrains.anko.windowManager

class ScreenUtils {

    fun getScreenWidth(mContext: Context): Int {
        val metrics = DisplayMetrics()
        mContext.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    fun getScreenHeight(mContext: Context): Int {
        val metrics = DisplayMetrics()
        mContext.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels
    }

    fun isRightHalf(mContext: Context, x: Float): Boolean {
        // The width is halved with integer division before comparing. For example, a width of 1921
        // gives 960, and x exactly 960 falls in neither half.
        return x > getScreenWidth(mContext) / 2
    }

    fun isLeftHalf(mContext: Context, x: Float): Boolean {
        return x < getScreenWidth(mContext) / 2
    }

    fun isInTopLeft(mContext: Context, x: Float, y: Float): Boolean {
        // True when y is in the top tenth of the height and x is past the left tenth of the width;
        // on a 1920 by 1080 screen that means y < 108 and x > 192.
        return y < getScreenHeight(mContext) / 10 && x > getScreenWidth(mContext) / 10
    }

}
