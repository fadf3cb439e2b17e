/*
 * Shows a start-up ad inside a frame layout, either a local image or a video, with an optional
 * rounded countdown/skip label in the top-right corner. Nothing is built in the constructor;
 * setting the listener builds the child views from the type and source paths passed in. The host
 * learns of each outcome only through AppStartADListener. Success, failure, skip, ad click and
 * time-up are each reported there. A MyCountDownTimer reads the fields of this view on each tick
 * to update the label, and the handler cancels that timer from the UI thread.
 */
package tv.huan.ad.view;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import tv.huan.ad.bean.Ad;
import tv.huan.ad.net.AdsListener;
import tv.huan.ad.net.HuanAdsManager;
import tv.huan.ad.sdk.HuanAD;
import tv.huan.ad.util.AppUtils;
import tv.huan.ad.util.ImageUtils;
import tv.huan.ad.util.Log;

public class AdWelcomeView extends FrameLayout implements AdsListener {
	private static final String TAG = "AdWelcomeView";
	VideoView videoView;
	View view;
	private boolean isVisibleButton = true;
	Context context;
	String type;
	String ldpUrl;
	String mCookieKey;
	private int width;
	private int height;
	private String[] listsrc;
	TextView text;
	MyCountDownTimer countDownTimer;
	AppStartADListener viewListener;
	/**
	 * Bound to the looper of the thread that creates the view; message 0 cancels the countdown and
	 * is sent by the timer while the app is in the background.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0)
				if(countDownTimer!=null)
					countDownTimer.cancel();
		}
	};
	private HuanAdsManager huanAdsManager;
	private Ad ad;

	// 这个方法的构造函数,广告显示在一个固定的View上
	public AdWelcomeView(String appKey, String mCookieKey, String channel, String source, String test, String userid, String program,
			String adcode, Context context,int width,int height,  String appStartADType,String appStartADLdpUrl,String[] appStartADSrc,boolean visibleButton) {
		// Only the layout size, ad type, landing URL, source paths, cookie key and button flag are
		// kept; no child view exists until setAppStartADListener is called.
		super(context);
		this.context = context;
		viewListener = null;
		this.mCookieKey = mCookieKey;
		this.width=width;
		this.height=height;
		this.type=appStartADType;
		this.ldpUrl=appStartADLdpUrl;
		this.listsrc=appStartADSrc;
		this.isVisibleButton=visibleButton;
	}

	public void startLoad(String appKey, String channel, String source, String test, String userid, String program, String adcode, String extra){
		// The manager reports back through the AdsListener methods below, of which only
		// parseJsonError reaches the host listener.
		huanAdsManager = HuanAdsManager.getInstance(context, appKey);
		huanAdsManager.loadAppStartAd(channel, source, test,userid, program, adcode, this);

	}
	@Override
	public void requestSuccess(final Ad ad) {
	}
	@Override
	public void requestFail(String msg) {

	}
	@Override
	public void parseJsonError(String msg) {
		if (viewListener != null) {
			viewListener.onLoadFailure();
		}
	}

	public void setAppStartADListener(AppStartADListener viewListener) {
		this.viewListener = viewListener;
		// The listener has to be in place before the build, because every outcome of
		// initAppStartView is reported through it.
		initAppStartView(type, listsrc, context);
	}

	public Ad getAd(){
		return ad;
	}

	/**
	 * 加载本地图片
	 */
	public Bitmap getLoacalBitmap(String url) {
		// Returns null when the file does not exist; a file that cannot be decoded also yields
		// null from BitmapFactory.
		try {
			FileInputStream fis = new FileInputStream(url);

			return BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap getBitmapFromSD( String filePath) {
		try {
			// Every space is stripped from the path before the existence check, so "/a b.png" is
			// read as "/ab.png"; a missing file or any exception yields null.
			String newFilePath = filePath.replace(" " , "");
			File file = new File(newFilePath);
			if (file.exists()) {
				 return    BitmapFactory.decodeFile(newFilePath);
			}
		} catch (Exception e) {
			Log.d(TAG, "see the density ==e"+e.getMessage());
		}
		return null;
	}

	private boolean isEnds(String url){
		// A path ending in ".download" counts as unusable, and so does a null or empty path.
		if(!TextUtils.isEmpty(url)){
			return url.endsWith(".download");
		}
		return true;
	}

	private void initAppStartView(String type, String[] srcs, Context context) {

		try {
			Log.d(TAG, "see the density ====1.0");
			// With no type or sources, the bundled asset pic/loading.png is shown instead, no load
			// callback fires, and the skip label below is still added.
			if (type == null || srcs == null) {
				Log.d(TAG, "see the density ====1.3");
				ImageView img = new ImageView(context);
				// A zero width or height leaves the image at its natural size, centred; otherwise
				// it is stretched to exactly width by height.
				if(width==0||height==0){
					img.setScaleType(ScaleType.CENTER);
				}else {
					FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
							width, height);
					img.setLayoutParams(lparams);
					img.setScaleType(ScaleType.FIT_XY);
				}
				try {
					img.setImageBitmap(BitmapFactory
							.decodeStream(context.getAssets().open(
									"pic/loading.png")));
					addView(img);
				} catch (Exception e) {
				}
			} else {
				if (viewListener != null) {
					// Success is reported before the path is checked, so an onLoadFailure may
					// follow for the same source; an empty srcs array throws here and ends in the
					// catch at the bottom.
					viewListener.onLoadSuccess(type, srcs[0]);
				}
				if(isEnds(srcs[0])){
					if (viewListener != null) {
						viewListener.onLoadFailure();
					}
					return;
				}
				// "I" builds an image, "V" or "A" a video; any other type adds no ad view, but the
				// skip label is still added.
				if (type.equals("I")) {
					ImageView img = new ImageView(context);
					if(width==0||height==0){
						img.setScaleType(ScaleType.CENTER);
					}else {
						Log.d(TAG, "appstart layout width: " + width);
						Log.d(TAG, "appstart layout height: " + height);
						// A 1280 by 672 layout is changed to 1280 by 720, and the field keeps the
						// new height.
						if(width==1280&&height==672){
							height=720;
						}
						LayoutParams lparams = new LayoutParams(
								width, height);
						img.setLayoutParams(lparams);
						img.setScaleType(ScaleType.FIT_XY);
					}
					Log.d(TAG, "see the start img:"+srcs[0]);
					if (!ImageUtils.isImageType(srcs[0])) {
						Log.d(TAG,"huan see appstart ad img filed!!加载开屏广告失败，很可能是图片文件不对");
						if (viewListener != null) {
							viewListener.onLoadFailure();
						}
						return;
					}
					// The file is decoded only after the image-type check, and a null bitmap is
					// reported as a load failure.
					Bitmap bitmap = getBitmapFromSD(srcs[0]);
					if(bitmap==null){
						Log.d(TAG,"huan see appstart ad img filed!! bitmap == null");
						if (viewListener != null) {
							viewListener.onLoadFailure();
						}
						return;
					}
					img.setImageBitmap(bitmap);
					// clickAd must run before the label block below, because it sets view and
					// isClickAd, which that block reads.
					clickAd(img);
					addView(img);
					Log.d(TAG, "see the density ====1.1");
				} else if (type.equals("V")||type.equals("A"))  {
					videoView = new VideoView(context);
					// The black background covers the view until the first frame renders, when the
					// info listener makes it transparent.
					videoView.setBackgroundColor(Color.BLACK);
					videoView.stopPlayback();
					videoView.setVideoPath(srcs[0]);
					videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							videoView.start();
							mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
								@Override
								public boolean onInfo(MediaPlayer mp, int what, int extra) {
									if(what==MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
										videoView.setBackgroundColor(Color.TRANSPARENT);
										return true;
									}
									return false;
								}
							});

						}
					});
					videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Reaching the end of the video counts as the ad finishing, the same
							// outcome as the countdown running out.
							videoView.stopPlayback();
							if (viewListener != null) {
								viewListener.onTimeFinish();
							}
						}
					});
					videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							// Returning false leaves the error unhandled here, after the host has
							// been told of the failure.
							if (viewListener != null) {
								viewListener.onLoadFailure();
							}
							return false;
						}
					});
					clickAd(videoView);
					addView(videoView);
					Log.d(TAG, "see the density ====1.2");
				}
			}
			Log.d(TAG, "see the density ====1.4");

			if (isVisibleButton) {
				// The label exists only when isVisibleButton is set; the timer is created only
				// here, so the timer always has a label to write to.
				text = new TextView(context);
				FrameLayout.LayoutParams textLayoutet = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				text.setLayoutParams(textLayoutet);
				text.setBackgroundDrawable(getDrawable(context, Color.BLACK));
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.RIGHT;
				params.topMargin = AppUtils.dip2px(context, 15);
				params.rightMargin = AppUtils.dip2px(context, 25);
				text.setPadding(AppUtils.dip2px(context, 10),
						AppUtils.dip2px(context, 6),
						AppUtils.dip2px(context, 10),
						AppUtils.dip2px(context, 6));
				addView(text, params);
				// One extra second is added: with a 5-second ad the timer runs 6000 ms and ticks
				// every 1000 ms.
				countDownTimer = new MyCountDownTimer(this, HuanAD
						.getInstance().getAppStartADTime() * 1000 + 1000, 1000);
				countDownTimer.start();
				text.setTextColor(Color.WHITE);
				// With no landing URL the ad view gives up focus and the label takes it, so OK
				// presses the label.
				if (!isClickAd) {
					if( view!=null)	      {
						view.setFocusable(false);
					}
					text.setFocusable(true);
					text.requestFocus();
				} else {
					// With a landing URL the ad view holds focus; DPAD_DOWN on the label moves
					// focus back to it.
					text.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { // 向下
								if(view!=null){
									view.requestFocus();
									view.setFocusable(true);
								}
								return true;
							}
							return false;
						}
					});

					// The focused label turns blue and otherwise black, both at the low alpha set
					// by getDrawable.
					text.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange( View v, boolean hasFocus) {
							if(hasFocus){
								text.setBackgroundDrawable(getDrawable(context, Color.BLUE));


							}else{
								text.setBackgroundDrawable(getDrawable(context, Color.BLACK));


							}

						}
					});

				}
				text.setOnClickListener(new OnClickListener() {
					// Skipping notifies the host first, then stops the video and cancels the
					// timer, so onFinish cannot later also report time-up.
					public void onClick(View v) {
						if (viewListener != null) {
							viewListener.onClickButton();
						}
						if (videoView != null) {
							videoView.stopPlayback();
						}

						if (countDownTimer != null) {
							countDownTimer.cancel();
						}


					}
				});
			}
		} catch (Exception e) {
			if (viewListener != null) {
				viewListener.onLoadFailure();
			}
		}
		Log.d(TAG, "see the density ====1.5");
	}

	/**
	 * Starts true and is only ever set to false, so after one call with an empty landing URL it
	 * stays false.
	 */
	boolean isClickAd=true;
	private void clickAd( View adView){
		view=adView;
			// An empty or null landing URL makes the ad not clickable, and the view is then left
			// without focus or key listeners.
			if(TextUtils.isEmpty(ldpUrl)){
				isClickAd=false;
			}
			if(isClickAd){
				if(adView!=null){
					adView.setFocusable(true);
					adView.requestFocus();
					adView.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// DPAD_UP hands focus to the skip label; the matching DPAD_DOWN
							// listener on the label returns it.
							if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { // 向上
								text.requestFocus();
								text.setFocusable(true);
								return true;
							}
							return false;
						}
					});
					adView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							//自动上报一条
							HuanAD.getInstance().fixedClickReport(mCookieKey);


							if (viewListener != null) {
								viewListener.onClickAd(ldpUrl);
							}
							if (videoView != null) {
								videoView.stopPlayback();
							}
							if (countDownTimer != null) {
								countDownTimer.cancel();
							}

						}
					});
				}

			}

	}

	public static boolean isBackground(Context context) {
		// A null context, a context whose package has no entry in the running-process list, and a
		// process of background importance all count as background.
		if(context==null)
			return true;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.i("后台", appProcess.processName);
					return true;
				} else {
					Log.i("前台", appProcess.processName);
					return false;
				}
			}
		}
		return true;
	}

	final ShapeDrawable getDrawable(Context mContext, int color) {

		// All eight values are the same radius, one x and one y per corner, so the label has four
		// equal rounded corners.
		float[] radii = new float[]{AppUtils.px2dip(mContext,20), AppUtils.px2dip(mContext,20),
				AppUtils.px2dip(mContext,20), AppUtils.px2dip(mContext,20),
				AppUtils.px2dip(mContext,20), AppUtils.px2dip(mContext,20),
				AppUtils.px2dip(mContext,20), AppUtils.px2dip(mContext,20)};//四周圆角
		RoundRectShape roundShape = new RoundRectShape(radii, null, null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(roundShape);
		shapeDrawable.getPaint().setColor(color);
		// The alpha is set after setColor, which would otherwise reset it from the color; 50 of
		// 255 makes the fill mostly see-through.
		shapeDrawable.getPaint().setAlpha(50);
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL);//设置填满
		return shapeDrawable;
	}
}
