/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the listener of AdView.
 */
package tv.huan.ad.view;

public interface ViewListener {

    void onLoadStart();

    void onLoadSuccess();

    void onLoadFailure();
}
