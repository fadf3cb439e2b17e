/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: what a fixed-click or third ad request reports: the material's kind and its data.
 */
package tv.huan.ad.net;

import tv.huan.ad.bean.AdContentStyle;

public interface AdsCallBack {

    void requestSuccess(AdContentStyle style, String data);

    void requestFail(Exception e);
}
