/*
 * Wraps one full-size WebView, set up at construction with JavaScript, a wide viewport, zoom, no
 * cache and no saved passwords or form data. startLoadWeb loads a URL and installs a client that
 * keeps link navigation in this WebView and shows a toast at each navigation, page start and page
 * finish.
 */
package tv.huan.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class AdWebView extends RelativeLayout {

	private String url;
	private WebView webview;
	/**
	 * Used to create the WebView and to show the toasts.
	 */
	Context context;

	public AdWebView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		webview =new WebView(context);
		LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		webview.setLayoutParams(params);
		webview.setVerticalScrollbarOverlay(true);
		WebSettings webSettings = webview.getSettings();//访问WebView的设置   
		webSettings.setJavaScriptEnabled(true);//支持javascript   
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);   
		webSettings.setLoadWithOverviewMode(true);   
		webSettings.setUseWideViewPort(true);   // don't remember any password text that will be input into password fields in the WebView. 
        webSettings.setSavePassword(false);   
        webSettings.setSaveFormData(false);
       webSettings.setSupportZoom(true);
      // Every page is fetched from the network, never from the cache.
      webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);   
      webSettings.setDefaultTextEncodingName("UTF-8");
		
	}
	
    public void startLoadWeb(String url){
    	// Keeps the most recent URL passed in.
    	this.url=url;
    	webview.loadUrl(url); 
    	webview.setWebViewClient(new WebViewClient(){
    		public boolean shouldOverrideUrlLoading(WebView view, String url) { 
    			// Loading the link here and returning true keeps navigation inside this WebView
    			// instead of handing it to another app.
    			view.loadUrl(url);
    			Toast.makeText(context, "loadding------", Toast.LENGTH_LONG).show();
    			return true;
    		}
    		
    		@Override
    		public void onPageStarted(WebView view, String url, Bitmap favicon) {
    			Toast.makeText(context, "start------", Toast.LENGTH_LONG).show();
    		}
    		
    		@Override
    		public void onPageFinished(WebView view, String url) {
    			Toast.makeText(context, "finish------", Toast.LENGTH_LONG).show();
    		}
    	});
    }

	

}
