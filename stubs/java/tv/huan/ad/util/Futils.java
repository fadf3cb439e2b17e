/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the ad types that have a material directory.
 */
package tv.huan.ad.util;

public final class Futils {

    private Futils() {
    }

    /** Image, video and audio ads. */
    public static String[] getADType() {
        return new String[]{"I", "V", "A"};
    }
}
