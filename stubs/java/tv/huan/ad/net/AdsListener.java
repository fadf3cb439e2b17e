/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: what an ad request (loadAd, loadCornerAd, loadAppStartAd) reports.
 */
package tv.huan.ad.net;

import tv.huan.ad.bean.Ad;

public interface AdsListener {

    void requestSuccess(Ad ad);

    void requestFail(String msg);

    void parseJsonError(String msg);
}
