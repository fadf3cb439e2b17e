/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the listener of the
 * corner ad view (AdCornerView).
 */
package tv.huan.ad.view;

public interface CornerADListener {

    void onLoadStart();

    void onLoadSuccess();

    void onLoadFailure();

    void onClick(String ldpType, String url);

    void onTimeFinish();
}
