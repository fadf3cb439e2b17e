/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: shows a browser-type landing page (ldpType "B") in a popup over the ad's activity.
 */
package tv.huan.ad.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import tv.huan.ad.net.HuanAdsManager;

public class PopupWindowFactory {

    /**
     * Opens url in a full-screen, focusable popup; back closes it.
     */
    public PopupWindowFactory(HuanAdsManager huanAdsManager, String url) {
        Activity activity = huanAdsManager.getActivity();
        WebView webView = new WebView(activity);
        // Links open in the same view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        PopupWindow window = new PopupWindow(webView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
