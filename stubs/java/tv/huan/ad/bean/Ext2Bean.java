/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the JSON held in a content's ext2.
 */
package tv.huan.ad.bean;

public class Ext2Bean {

    private int appOpenTime;

    public int getAppOpenTime() {
        return appOpenTime;
    }
}
