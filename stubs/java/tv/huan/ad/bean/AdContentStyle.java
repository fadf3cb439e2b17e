/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: kind of a fixed-click or third ad's material.
 */
package tv.huan.ad.bean;

public enum AdContentStyle {
    IMG,
    VIDEO
}
