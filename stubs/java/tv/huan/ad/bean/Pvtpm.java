/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: one third-party exposure URL of a content.
 */
package tv.huan.ad.bean;

public class Pvtpm {

    private String pvtpm;

    public String getPvtpm() {
        return pvtpm;
    }
}
