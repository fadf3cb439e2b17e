/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the countdown texts of the video ad, seconds from milliseconds, and the app store.
 */
package tv.huan.ad.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AdsUtils {

    private AdsUtils() {
    }

    /** Text before the remaining seconds. */
    public static String getAdsText1() {
        return "广告剩余";
    }

    /** Text after the remaining seconds. */
    public static String getAdsText2() {
        return "秒";
    }

    /** Milliseconds to whole seconds, rounded. */
    public static int toTime(int millis) {
        return Math.round(millis / 1000f);
    }

    /**
     * Opens the app's page in the app store; throws when no store handles it.
     */
    public static void startAppStore(String appid, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appid));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
