/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the ad API's address.
 */
package tv.huan.ad.bean;

import android.content.Context;

public final class Constants {

    /**
     * There is no Huan ad server here, so the address is empty: every ad request fails and
     * reaches its error listener.
     */
    private static final String API_URL = "";

    private Constants() {
    }

    public static String getApiUrl(Context context) {
        return API_URL;
    }
}
