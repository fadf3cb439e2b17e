/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: what a video ad request reports: the ad id, the video address and the click JSON.
 */
package tv.huan.ad.net;

public interface AdsRequestCallBack {

    void requestSuccess(String adId, String src, String clickJson);

    void requestFail(Exception e);
}
