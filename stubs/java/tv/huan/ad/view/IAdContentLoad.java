/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: tells whether an ad
 * picture loaded (HuanAdsManager.loadImg).
 */
package tv.huan.ad.view;

public interface IAdContentLoad {

    void loadSuccess();

    void loadFailed();
}
