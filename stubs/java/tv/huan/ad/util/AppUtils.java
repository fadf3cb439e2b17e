/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: screen sizes, dp/px conversion and the package name.
 */
package tv.huan.ad.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AppUtils {

    /** getWindowInfo: the screen width in pixels. */
    public static final int WINDOW_WIDTH = 1010;
    /** getWindowInfo: the screen height in pixels. */
    public static final int WINDOW_HEIGHT = 1020;

    private AppUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * WINDOW_WIDTH or WINDOW_HEIGHT of the display; 0 for any other code.
     */
    public static float getWindowInfo(Context context, int what) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (what == WINDOW_WIDTH) {
            return dm.widthPixels;
        } else if (what == WINDOW_HEIGHT) {
            return dm.heightPixels;
        }
        return 0;
    }
}
