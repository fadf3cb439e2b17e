/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the web view the ad page
 * (HuanwangAdWebViewActivity) shows its address in.
 */
package tv.huan.ad.view;

import android.content.Context;
import android.webkit.WebView;

public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }
}
