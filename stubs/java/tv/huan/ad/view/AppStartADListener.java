/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the listener of the
 * start-up ad view (AdWelcomeView).
 */
package tv.huan.ad.view;

public interface AppStartADListener {

    void onClickButton();

    void onClickAd(String url);

    void onLoadSuccess(String type, String src);

    void onTimeFinish();

    void onLoadFailure();
}
