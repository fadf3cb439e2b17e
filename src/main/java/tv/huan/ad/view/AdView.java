/*
 * Requests an ad, then builds an image or video view from the first content item of the response
 * and reports progress to an optional ViewListener through onLoadStart, onLoadSuccess and
 * onLoadFailure. startLoad must run first: it sets huanAdsManager, which requestSuccess uses to
 * load images and onClick uses for the popup. The response comes back through the AdsListener
 * callbacks, and requestSuccess keeps the Ad for onClick. On a click, onClick runs the
 * landing-page action chosen by the Ldp type, then sends the content's click tracking URLs.
 */
package tv.huan.ad.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import tv.huan.ad.bean.Ad;
import tv.huan.ad.bean.Content;
import tv.huan.ad.bean.Ldp;
import tv.huan.ad.net.AdsListener;
import tv.huan.ad.net.HuanAdsManager;
import tv.huan.ad.sdk.HuanAD;
import tv.huan.ad.util.AdsUtils;
import tv.huan.ad.util.Log;
import tv.huan.ad.util.PopupWindowFactory;

public class AdView extends RelativeLayout implements AdsListener{

	/** 广告数据源 */
	private Ad ad;

	/** activity的上下文 */
	private Context context;

	/** 广告view加载的监听器 */
	ViewListener viewListener;

	/**
	 * Read by the prepared, completion and error callbacks; replaced on each video response.
	 */
	VideoView videoView;

	private HuanAdsManager huanAdsManager;
	
	/**
	 * If either dimension is 0, the image keeps its natural size and is centred; otherwise it is
	 * stretched to width by height.
	 */
	private int width;
	private int height;
	private static final String TAG = "AdView";
	/**
	 * Sent with each click tracking URL to exposureAd.
	 */
	private String mCookieKey;

	/**
	 * Only the context, cookie key and size are kept; the request parameters must be passed again
	 * to startLoad.
	 */
	public AdView(String appKey, String mCookieKey, String adType, String adId, String adPosition, String m1Code, String m2Code, String m3Code, Context context, int width, int height) {
		super(context);
		this.context = context;
		viewListener = null;// 初始化view的监听器
		this.mCookieKey = mCookieKey;
		this.width=width;
		this.height=height;
	}

	public void startLoad(String appKey, String adType, String adId, String adPosition, String m1Code, String m2Code, String m3Code, String m4Code) {
		huanAdsManager = HuanAdsManager.getInstance(context, appKey);
		// This view registers as the listener, so the result arrives at requestSuccess,
		// requestFail or parseJsonError.
		huanAdsManager.loadAd(adType, adId, adPosition, m1Code, m2Code, m3Code, this);
		
	}
	
		@Override
	public void requestSuccess(Ad ad) {
		this.ad = ad;
		List<Content> l = ad.getContent();
		// Only the first content item is shown. Type "I" builds an image, "V" or "A" builds a
		// video, and any other type adds nothing and notifies nothing. A null or empty list counts
		// as a failure.
		if (l != null && l.size() > 0) {
			Content c = l.get(0);
			String type = c.getType();
			final String src = c.getSrc();
			if (type.equals("I")) {

				if (viewListener != null) {
					// For images, onLoadStart fires before loading begins; for video it fires only
					// once playback starts.
					viewListener.onLoadStart();
				}
				ImageView imageView = new ImageView(context);
				// Example: width 0 and height 300 takes this branch, so no layout params are set
				// and the image is centred.
				if(width==0||height==0){
					imageView.setScaleType(ImageView.ScaleType.CENTER);//未指定宽高时，显示图片原型大小，居中，可能出现四周黑边
				}else{
					imageView.setLayoutParams(new LayoutParams(width, height));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);//设定宽高时候，图片填充屏幕，可能扭曲图片
				}
				// The src is set as this view's tag only on success, and only when a listener is
				// set.
				huanAdsManager.loadImg(src, imageView, new IAdContentLoad() {

					@Override
					public void loadSuccess() {
						if (viewListener != null) {
							setTag(src);
							viewListener.onLoadSuccess();
						}
						
					}

					@Override
					public void loadFailed() {
						if (viewListener != null) {
							viewListener.onLoadFailure();
						}
					}
				});
				
				// The image view is added at once, before its picture has loaded.
				addView(imageView);

			} else if (type.equals("V") || type.equals("A")) {
				
					videoView = new VideoView(context);
					videoView.stopPlayback();
					videoView.setVideoPath(src);
					// Playback starts only after preparation, and that is when onLoadStart is
					// reported.
					videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							videoView.start();
							if(viewListener!=null){
								viewListener.onLoadStart();
							}
						}
					});
					// For video, success means the clip played to its end, not that it loaded.
					videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							videoView.stopPlayback();
							if(viewListener!=null){
								viewListener.onLoadSuccess();
							}
						}
					});
					videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							if(viewListener!=null){
								viewListener.onLoadFailure();
							}
							
							// Returning false tells the player this listener did not handle the
							// error.
							return false;
						}
					});
					addView(videoView);

			}
		} else {
			if (viewListener != null) {
				viewListener.onLoadFailure();
			}

		}
	}

	@Override
	public void requestFail(String result) {
		// The failure text is dropped; the listener only learns that loading failed.
		if (viewListener != null) {
			viewListener.onLoadFailure();
		}
	}

	@Override
	public void parseJsonError(String msg) {
		if (viewListener != null) {
			viewListener.onLoadFailure();
		}
	}

	/**
	 * 设置监听器
	 * 
	 * @param viewListener
	 */
	public void setViewListener(ViewListener viewListener) {
		// Callbacks that fired before a listener was set are not replayed.
		this.viewListener = viewListener;
	}

	/***********************************************************************************************
	 * 广告view点击事件
	 */
	public void onClick() {
		System.out.println("view clicked");
		// Uses the stored ad from requestSuccess. Type "D" opens an app or the app store, "P"
		// opens a browser, "B" shows a popup and "M" plays a video dialog.
		if (ad.getContent().size() > 0) {
		

			Ldp ldp = ad.getContent().get(0).getLdp();
			String ldpType = ldp.getLdpType();
			String url = ldp.getUrl();

			Log.e("Tag", "**********the ldpType==" + ldpType);

			// With no ldpType, the method returns before any click tracking is sent.
			if (TextUtils.isEmpty(ldpType)) {
				return;
			}

			if (ldpType.equals("D")) {
				PackageInfo pi = null;
				String packagename = ldp.getPackage1();
				String activity = ldp.getActivity();
				String appid = ldp.getAppid();
				
				Log.v("AdView","~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
				Log.v("AdView","packagename " + packagename);
				Log.v("AdView","activity " + activity);
				Log.v("AdView","appid " + appid);
				Log.v("AdView","~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
				
				try {
					pi = context.getPackageManager().getPackageInfo(packagename, 0);
				} catch (PackageManager.NameNotFoundException e) {
					Log.e(TAG, "APP NameNotFoundException "+e.getMessage());
				}
				// A missing package leaves pi null, so the app store is opened for appid instead.
				if (pi == null) {
					try {
						AdsUtils.startAppStore(appid, context);
					} catch (Exception e) {
						Log.e(TAG, "ActivityNotFoundException "+e.getMessage());
					}
				} else {
					try {
						Log.v("AdView","run app " +" ~~~~~~~~~~~~~~ activity ");
						// The installed app is started through its exact component, with appid
						// passed as an extra.
						Intent mIntent = new Intent();   
				        ComponentName comp = new ComponentName( packagename,activity );   
				        mIntent.setComponent(comp);   
				        mIntent.putExtra("appid", appid);
				        mIntent.setAction("android.intent.action.VIEW");
						context.startActivity(mIntent);
					} catch (Exception e) {
						Log.e(TAG, "ActivityNotFoundException "+e.getMessage());
					}
				}
			} else if (ldpType.equals("P")) {
				Uri uri = Uri.parse(url);
				// The URL goes to whatever app handles ACTION_VIEW for it; if none can, the error
				// is logged.
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				try {
					context.startActivity(it);
				} catch (Exception e) {
					Log.e(TAG, "broswer is error." + e.getMessage());
				}
			} else if (ldpType.equals("B")) {
				// The popup is built from the manager and URL, and no reference to it is kept.
				new PopupWindowFactory(huanAdsManager, url); 
			}else if(ldpType.equals("M")){
				try {
					// The dialog plays the URL, cannot be dismissed with back, ignores completion
					// and takes its text size from HuanAdsManager.
					VideoDialog video = new VideoDialog(context,url,new HuanAdsManager.OnVideoCompletionListener() {
						
						@Override
						public void onCompletion() {
							
						}
					},HuanAdsManager.getTextSize());
					video.setCancelable(false);
					video.show();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
			// Both clickm and clicktpm are reported when non-empty. An unknown non-empty ldpType
			// still reaches this point.
			String clickmUrl = ad.getContent().get(0).getClickm();
			if (clickmUrl != null && !clickmUrl.equals("")) {
				HuanAD.getInstance().exposureAd(mCookieKey, clickmUrl);
			}
			String clickTpm = ad.getContent().get(0).getClicktpm();
			if (!TextUtils.isEmpty(clickTpm)) {
				HuanAD.getInstance().exposureAd(mCookieKey, clickTpm);
			}

		} else {
			Log.e("Tag", "huai **********content is zero");
		}

	}

	public Ad getAd() {
		// Null until the first successful response.
		return ad;
	}

}
