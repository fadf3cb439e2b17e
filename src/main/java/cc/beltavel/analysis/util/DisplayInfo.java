/*
 * Reports the screen size as "longer*shorter" pixel text, cached in PrefsHelper under
 * "resolution". getResolution reads the cache, and computeResolution measures the screen and
 * refreshes the cache.
 */
package cc.beltavel.analysis.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayInfo {

    /**
     * 获取设备的屏幕分辨率
     * @param context
     * @return
     */
    public static String getResolution(Context context) {
        String resolution = PrefsHelper.getInstance(context).getString(
                "resolution", null);
        // An empty stored string also triggers recomputation here, not only a missing one.
        if (resolution == null || resolution.isEmpty()) {
            resolution = computeResolution(context);
        }
        return resolution;
    }


    /**
     * 设备的屏幕分辨率
     *
     * @param context
     * @return
     */
    public static String computeResolution(Context context) {
        String resolution = null;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            // The longer side always comes first. A portrait display 1080 wide and 1920 high, and
            // the same display rotated, both give "1920*1080".
            if (dm.widthPixels < dm.heightPixels) {
                resolution = dm.heightPixels + "*" + dm.widthPixels;
            } else {
                resolution = dm.widthPixels + "*" + dm.heightPixels;
            }
        }
        if (resolution == null || resolution.isEmpty()) {
            resolution = "null";
        }
        PrefsHelper.getInstance(context).put("resolution", resolution);
        return resolution;
    }

}
