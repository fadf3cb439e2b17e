/*
 * Builds ad-server request URLs, sends them on one shared Volley queue and parses each JSON reply
 * into an Ad bean that is handed to the caller's listener or callback. After a parse it fires the
 * exposure URLs of the first content item and stores click-tracking URLs per ad slot id (lid) in
 * ShareConfig. Start-up ads go on to a download pass that adds missing material files to
 * DownloadControl and deletes local files the reply no longer lists. Boot ads copy or download
 * files under a per-pid folder through BootDownloadManager and save rows through AdDBManagerImpl.
 * Every request is given this singleton as its AdsHeaderListener, whose methods read and write
 * per-key cookie values and build the user agent, so getInstance must be called before any other
 * member.
 */
package tv.huan.ad.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.json.parser.JsonConverter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.huan.ad.bean.Ad;
import tv.huan.ad.bean.AdBootInfo;
import tv.huan.ad.bean.AdContentStyle;
import tv.huan.ad.bean.Constants;
import tv.huan.ad.bean.Content;
import tv.huan.ad.bean.Ext2Bean;
import tv.huan.ad.bean.Ldp;
import tv.huan.ad.bean.Pvtpm;
import tv.huan.ad.boot.download.BootDownloadInfo;
import tv.huan.ad.boot.download.BootDownloadManager;
import tv.huan.ad.boot.download.BootDownloadRunnable;
import tv.huan.ad.boot.download.CopyFileRunnable;
import tv.huan.ad.db.manager.AdDBManagerImpl;
import tv.huan.ad.download.service.DownloadControl;
import tv.huan.ad.sdk.HuanAD;
import tv.huan.ad.util.AppUtils;
import tv.huan.ad.util.FileUtils;
import tv.huan.ad.util.Futils;
import tv.huan.ad.util.Log;
import tv.huan.ad.util.ShareConfig;
import tv.huan.ad.util.StorageUtils;
import tv.huan.ad.view.IAdContentLoad;

public final class HuanAdsManager implements AdsHeaderListener {

	static final String TAG = HuanAdsManager.class.getSimpleName();
	/**
	 * Name of the private SharedPreferences file that the constructor opens.
	 */
	private static final String PRE_FILE = "AdsCookies";

	private static final String ADS_EXPOSURE_GET = "adsExposureGet";
	private static final String ADS_HTTP_GET = "AdsHttpGet";

	/**
	 * The context passed to the first getInstance call, kept for the singleton's whole life;
	 * loadAd, loadBootAd and getActivity cast it to Activity and throw ClassCastException if it is
	 * anything else.
	 */
	private Context context;
	private SharedPreferences mPreferences;
	/**
	 * Caller-supplied agent text that getUserAgent appends after webViewUA.
	 */
	private String ua;

	/**
	 * Download queue for start-up ad material; created in the constructor and created again in
	 * addDownLoadTask if it is null.
	 */
	private DownloadControl mControl;
	private SharedPreferences.Editor mEditor;
	private String webViewUA;
	private RequestQueue mRequestQueue;
	private static HuanAdsManager huanAdsManager = null;
	private static WeakReference<Activity> activity;
	/**
	 * Screen size is static but set only in the constructor, so it reflects the first context and
	 * stays 0 until getInstance has run once.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private static int textSize = 24;

	/**
	 * Each call wraps the stored context in a new weak reference and returns its referent straight
	 * away, so the result is the context itself cast to Activity.
	 */
	public synchronized Activity getActivity() {
		activity = new WeakReference<Activity>((Activity) context);
		return activity.get();
	}

	public interface OnVideoCompletionListener {
		void onCompletion();
	}

	/**
	 * Private so that getInstance is the only way to build the manager; sets up the request queue,
	 * the download control, the preferences, the static screen size and the WebView agent prefix.
	 */
	private HuanAdsManager(Context context, String ua) {
		this.context = context;
		this.ua = ua;
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		if (mControl == null) {
			mControl = new DownloadControl(context);
		}
		mPreferences = context.getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Example: a package name "a.b" gives "a.bwebviewua", which getUserAgent puts before ua.
		webViewUA = AppUtils.getPackageName(context) + "webviewua";
	}

	/**
	 * Synchronized so two threads cannot both build an instance; after the first call the context
	 * and ua arguments are ignored and the existing manager is returned.
	 */
	public static synchronized HuanAdsManager getInstance(Context context, String ua) {
		if (huanAdsManager == null) {
			huanAdsManager = new HuanAdsManager(context, ua);
		}
		return huanAdsManager;
	}

	/**
	 * 加载广告
	 * 
	 * @param lid
	 *            广告位ID
	 * @param app
	 *            ID
	 * @param c1
	 *            区域ID
	 * @param c2
	 *            子区域ID
	 * @param ct
	 *            频道ID
	 * @param adt
	 *            广告类型
	 * @param listener
	 *            拿到request返回对象
	 */
	public void loadAd(final String lid, final String app, String c1, String c2, String ct, String adt, final AdsListener listener) {
		// 设备屏幕的像素大小
		WindowManager wm = ((Activity) context).getWindowManager();
		// Reads the real display size through the Activity's WindowManager on the calling thread,
		// so the stored context must be an Activity here.
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		String adsUrl = Constants.getApiUrl(context);
		// Query fields are joined with '^' and the values are not encoded; a null argument becomes
		// the text "null". Example: lid "L1", app "A" and a 1920x1080 screen give
		// "...?ao=1^l=L1^app=A^c1=...^w=1920^h=1080^mn=V_29".
		adsUrl += "?ao=1^l=" + lid + "^app=" + app + "^c1=" + c1 + "^c2=" + c2 + "^ct=" + ct + "^fr=0^adt=" + adt + "^ver=3.0.0" + "^w=" + width + "^h=" + height + "^mn=V_29";
		Log.i(TAG, "广告请求地址-->" + adsUrl);

		AdsRequest adsRequest = new AdsRequest(Method.GET, adsUrl, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "请求成功->" + response);
				// Any body that contains "error:" anywhere counts as a server failure, and the raw
				// body is passed to requestFail.
				if (response.contains("error:")) {
					listener.requestFail(response);
				} else {

					// Calls the three-argument parseObject(response, lid, listener); the
					// two-argument overload takes (lid, response) in the opposite order and serves
					// boot ads.
					parseObject(response, lid, listener);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e(TAG, "请求错误-->" + volleyError.getMessage());
				// The VolleyError message is passed on as it is and may be null.
				listener.requestFail(volleyError.getMessage());
			}
		}, Method.GET, context, lid);

		// The header listener is attached before the request is queued, because once queued it may
		// be sent on a Volley worker thread at any time.
		adsRequest.setAdsHeaderListener(this);
		mRequestQueue.add(adsRequest);
	}

	/**
	 * 加载角标广告
	 * 
	 * @param lid
	 *            广告位ID
	 * @param app
	 *            ID
	 * @param c1
	 *            区域ID
	 * @param c2
	 *            子区域ID
	 * @param ct
	 *            频道ID
	 * @param adt
	 *            广告类型
	 * @param listener
	 *            拿到request返回对象
	 */
	public void loadCornerAd(final String lid, final String app, String c1, String c2, String ct, String adt, final AdsListener listener) {
		// Size comes from AppUtils.getWindowInfo instead of the Activity window, so this path does
		// not cast the context.
		int width = (int) AppUtils.getWindowInfo(context, 1010);
		int height = (int) AppUtils.getWindowInfo(context, 1020);

		String adsUrl = Constants.getApiUrl(context);
		adsUrl += "?ao=1^l=" + lid + "^app=" + app + "^c1=" + c1 + "^c2=" + c2 + "^ct=" + ct + "^fr=0^adt=" + adt + "^ver=3.0.0" + "^w=" + width + "^h=" + height + "^mn=V_29";
		Log.i(TAG, "see the add get url-->" + adsUrl);

		AdsRequest adsRequest = new AdsRequest(Method.GET, adsUrl, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "请求成功->" + response);
				if (response.contains("error:")) {
					listener.requestFail(response);
				} else {

					// The corner parser reports success only when the reply has content items; it
					// also stores the click-tracking URLs.
					parseCornerADObject(response, lid, listener);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e(TAG, "请求错误-->" + volleyError.getMessage());
				listener.requestFail(volleyError.getMessage());
			}
		}, Method.GET, context, lid);

		adsRequest.setAdsHeaderListener(this);
		mRequestQueue.add(adsRequest);

	}

	/**
	 * 加载开启广告
	 * 
	 * @param lid
	 *            广告位ID
	 * @param app
	 *            ID
	 * @param c1
	 *            区域ID
	 * @param c2
	 *            子区域ID
	 * @param ct
	 *            频道ID
	 * @param adt
	 *            广告类型
	 * @param listener
	 *            拿到request返回对象
	 */
	public void loadAppStartAd(final String lid, final String app, String c1, String c2, String ct, String adt, final AdsListener listener) {
		int width = (int) AppUtils.getWindowInfo(context, 1010);
		int height = (int) AppUtils.getWindowInfo(context, 1020);

		String adsUrl = Constants.getApiUrl(context);
		adsUrl += "?ao=1^l=" + lid + "^app=" + app + "^c1=" + c1 + "^c2=" + c2 + "^ct=" + ct + "^fr=0^adt=" + adt + "^ver=3.0.0" + "^w=" + width + "^h=" + height + "^mn=V_29";
		Log.i(TAG, "see the add get url-->" + adsUrl);

		AdsRequest adsRequest = new AdsRequest(Method.GET, adsUrl, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "请求成功->" + response);
				if (response.contains("error:")) {
					Log.i(TAG, "设置清除物料标记->");
					// A server-side error sets the start-ad display time to 0 before reporting
					// failure; a network error in the branch below leaves that time unchanged.
					HuanAD.getInstance().setAppStartADTime(0);
					listener.requestFail(response);
				} else {

					// On success the start-ad parser also stores display times, the ad type and
					// the landing URL, then starts the material download.
					parseAppStartAD(response, lid, listener);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e(TAG, "请求错误-->" + volleyError.getMessage());
				listener.requestFail(volleyError.getMessage());
			}
		}, Method.GET, context, lid);

		adsRequest.setAdsHeaderListener(this);
		mRequestQueue.add(adsRequest);
	}

	/**
	 * Same request shape as loadAd, but failures reach AdsRequestCallBack wrapped in an Exception
	 * that carries the body or the VolleyError message.
	 */
	public void loadVideoAd(final String lid, String app, String c1, String c2, String ct, String adt, final AdsRequestCallBack listener) {
		int width = (int) AppUtils.getWindowInfo(context, 1010);
		int height = (int) AppUtils.getWindowInfo(context, 1020);
		String adsUrl = Constants.getApiUrl(context);
		adsUrl += "?ao=1^l=" + lid + "^app=" + app + "^c1=" + c1 + "^c2=" + c2 + "^ct=" + ct + "^fr=0^adt=" + adt + "^ver=3.0.0" + "^w=" + width + "^h=" + height + "^mn=V_29";
		Log.i(TAG, "广告请求地址-->" + adsUrl);
		AdsRequest adsRequest = new AdsRequest(Method.GET, adsUrl, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "请求成功->" + response);
				if (response.contains("error:")) {
					listener.requestFail(new Exception(response));
				} else {
					parseVideoObject(response, lid, listener);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				android.util.Log.i(TAG, "请求错误-->" + volleyError.getMessage());
				listener.requestFail(new Exception(volleyError.getMessage()));
			}
		}, Method.GET, context, lid);

		adsRequest.setAdsHeaderListener(this);
		mRequestQueue.add(adsRequest);

	}

	/**
	 * Success requires a first content item of type "V" with a non-empty src; the listener then
	 * gets the pid, the video URL and the click JSON built by getVideoClickJson.
	 */
	void parseVideoObject(String response, final String lid, AdsRequestCallBack listener) {
		try {
			if (TextUtils.isEmpty(response) || !response.contains("error:")) {
				// Renames the keys "class" and "package" to "class1" and "package1" so they map
				// onto bean properties such as Ldp.getPackage1, and turns an empty-string ldp into
				// an empty object. This only matches the exact spacing "\"ldp\": \"\"".
				String newMsg = response.replace("\"class\"", "\"class1\"").replace("\"package\"", "\"package1\"").replace("\"ldp\": \"\"", "\"ldp\": {}");
				android.util.Log.i(TAG, "newMsg: " + newMsg);
				// A missing or malformed "ad" field throws into the catch block, which reports the
				// exception through requestFail.
				Ad ad = JsonConverter.parseObject(JsonConverter.parse(newMsg).getString("ad"), Ad.class);
				if (null != ad) {
					if (null != ad.getContent() && ad.getContent().size() > 0) {
						String adTitle = ad.getPid();
						Content content = ad.getContent().get(0);
						String type = content.getType();
						String src = content.getSrc();
						// The click JSON is built before the type check, so a content item without
						// an ldp throws here and fails through the catch even when its type and
						// src are valid.
						String huan_video_json = getVideoClickJson(adTitle, content);
						if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(src)) {
							if (type.equals("V")) {
								// 视频地址
								listener.requestSuccess(adTitle, src, huan_video_json);
							} else {
								listener.requestFail(new Exception("huan_ad data is not video!!!"));
							}
						} else {
							listener.requestFail(new Exception("no ad data"));
						}
					} else {
						// Empty content gets an Exception with no message, which lets callers tell
						// it apart from the "no ad data" cases.
						listener.requestFail(new Exception());
					}
				} else {
					listener.requestFail(new Exception());
				}
				// Runs after the callback whatever the outcome. For example, an "I" item still has
				// its pvm exposed and its click URLs stored even though requestFail was just
				// called.
				if (null != ad && null != ad.getContent() && ad.getContent().size() > 0) {
					Content content = ad.getContent().get(0);
					String pvm = content.getPvm();
					Log.i(TAG, "欢网曝光地址->" + pvm);
					if (!TextUtils.isEmpty(pvm)) {
						HuanAD.getInstance().exposureAd(lid, pvm);
					}

					// Each non-empty third-party exposure URL is sent under the same lid. A null
					// list or a null entry throws into the catch, so requestFail can follow a
					// requestSuccess already delivered.
					for (Pvtpm pvtpm : content.getPvtpm()) {
						if (!pvtpm.getPvtpm().equals(""))
							HuanAD.getInstance().exposureAd(lid, pvtpm.getPvtpm());
					}

					// Click URLs are saved per lid only when non-empty, so an empty value leaves
					// the earlier stored value in place.
					String clickm = content.getClickm();
					if (!TextUtils.isEmpty(clickm))
						ShareConfig.getInstance(context).setClickM(lid, clickm);
					String clickTpm = content.getClicktpm();
					if (!TextUtils.isEmpty(clickTpm))
						ShareConfig.getInstance(context).setClickTPM(lid, clickTpm);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "JSON字符串解析出错->" + e.getMessage());
			listener.requestFail(e);
			e.printStackTrace();
		}
	}

	/**
	 * 加载图片点击广告
	 * 
	 * @param lid
	 *            广告位ID
	 * @param app
	 *            ID
	 * @param c1
	 *            区域ID
	 * @param c2
	 *            子区域ID
	 * @param ct
	 *            频道ID
	 * @param adt
	 *            广告类型
	 * @param callBack
	 *            拿到request返回对象
	 */
	public void loadFixedClickAd(final String lid, String app, String c1, String c2, String ct, String adt, final AdsCallBack callBack) {
		// Same request as loadVideoAd, reported through AdsCallBack and parsed by
		// parseFixedClickObject.
		int width = (int) AppUtils.getWindowInfo(context, 1010);
		int height = (int) AppUtils.getWindowInfo(context, 1020);
		String adsUrl = Constants.getApiUrl(context);
		adsUrl += "?ao=1^l=" + lid + "^app=" + app + "^c1=" + c1 + "^c2=" + c2 + "^ct=" + ct + "^fr=0^adt=" + adt + "^ver=3.0.0" + "^w=" + width + "^h=" + height + "^mn=V_29";
		Log.i(TAG, "广告请求地址-->" + adsUrl);
		AdsRequest adsRequest = new AdsRequest(Method.GET, adsUrl, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "请求成功->" + response);
				if (response.contains("error:")) {
					callBack.requestFail(new Exception(response));
				} else {
					parseFixedClickObject(response, lid, callBack);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				android.util.Log.i(TAG, "请求错误-->" + volleyError.getMessage());
				callBack.requestFail(new Exception(volleyError.getMessage()));
			}
		}, Method.GET, context, lid);

		adsRequest.setAdsHeaderListener(this);
		mRequestQueue.add(adsRequest);

	}

	/**
	 * Only a first content item of type "I" succeeds; it is flattened into a JSON string of image
	 * src and landing-page fields that the callback receives with AdContentStyle.IMG.
	 */
	void parseFixedClickObject(String response, final String lid, AdsCallBack callBack) {
		try {
			if (TextUtils.isEmpty(response) || !response.contains("error:")) {
				String newMsg = response.replace("\"class\"", "\"class1\"").replace("\"package\"", "\"package1\"").replace("\"ldp\": \"\"", "\"ldp\": {}");
				android.util.Log.i(TAG, "newMsg: " + newMsg);
				Ad ad = JsonConverter.parseObject(JsonConverter.parse(newMsg).getString("ad"), Ad.class);
				// A null ad and empty content both fail with a message-less Exception; a missing
				// type or any type other than "I" fails with "no ad data".
				if (ad == null) {
					callBack.requestFail(new Exception());
				} else if (ad.getContent() == null || ad.getContent().size() <= 0) {
					callBack.requestFail(new Exception());
				} else {
					String adTitle = ad.getPid();
					Content content = ad.getContent().get(0);
					String type = content.getType();
					if (TextUtils.isEmpty(type)) {
						callBack.requestFail(new Exception("no ad data"));
					} else {
						if (!type.equals("I")) {
							callBack.requestFail(new Exception("no ad data"));
						} else {
							// 如果是图片广告
							String src = content.getSrc();
							// 点击json内容
							Ldp ldp = content.getLdp();
							// A null ldp throws here and reaches requestFail through the catch
							// block.
							String url = ldp.getUrl();
							String viewtype = ldp.getViewtype();
							String appid = ldp.getAppid();
							String icon = ldp.getIcon();
							String ldpType = ldp.getLdpType();
							String packages = ldp.getPackage1();
							String activity = ldp.getActivity();
							String videoid = ldp.getVideoid();
							String extend1 = ldp.getExtend1();
							String extend2 = ldp.getExtend2();
							String extend3 = ldp.getExtend3();
							String opentype = ldp.getOpentype();
							// Unlike getVideoClickJson, this map also carries src and the three
							// extend fields.
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("adId", adTitle);
							map.put("src", src);
							map.put("url", url);
							map.put("viewType", viewtype);
							map.put("appid", appid);
							map.put("ldpType", ldpType);
							map.put("icon", icon);
							map.put("packages", packages);
							map.put("activity", activity);
							map.put("videoid", videoid);
							map.put("extend1", extend1);
							map.put("extend2", extend2);
							map.put("extend3", extend3);
							map.put("opentype", opentype);
							String huan_fixclick_json = JsonConverter.toJsonString(map);
							Log.i(TAG, "HUAN_fixclick_json:->" + huan_fixclick_json);
							callBack.requestSuccess(AdContentStyle.IMG, huan_fixclick_json);
						}

					}
				}
				// Same post-callback step as the video parser: first-item exposures plus stored
				// click URLs, run even when the type check failed.
				if (null != ad && null != ad.getContent() && ad.getContent().size() > 0) {
					Content content = ad.getContent().get(0);
					String pvm = content.getPvm();
					Log.i(TAG, "欢网曝光地址->" + pvm);
					if (!TextUtils.isEmpty(pvm)) {
						HuanAD.getInstance().exposureAd(lid, pvm);
					}

					for (Pvtpm pvtpm : content.getPvtpm()) {
						if (!pvtpm.getPvtpm().equals(""))
							HuanAD.getInstance().exposureAd(lid, pvtpm.getPvtpm());
					}

					String clickm = content.getClickm();
					if (!TextUtils.isEmpty(clickm))
						ShareConfig.getInstance(context).setClickM(lid, clickm);
					String clickTpm = content.getClicktpm();
					if (!TextUtils.isEmpty(clickTpm))
						ShareConfig.getInstance(context).setClickTPM(lid, clickTpm);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "JSON字符串解析出错->" + e.getMessage());
			callBack.requestFail(e);
			e.printStackTrace();
		}
	}

	/**
	 * 加载第三类广告(图片或视频)
	 * 
	 * @param lid
	 *            广告位ID
	 * @param app
	 *            ID
	 * @param c1
	 *            区域ID
	 * @param c2
	 *            子区域ID
	 * @param ct
	 *            频道ID
	 * @param adt
	 *            广告类型
	 * @param callBack
	 *            拿到request返回对象
	 */
	public void loadThirdAd(final String lid, String app, String c1, String c2, String ct, String adt, final AdsCallBack callBack) {
		// 固定的屏幕像素大小
		int width = 1920;
		int height = 1080;
		String adsUrl = Constants.getApiUrl(context);
		adsUrl += "?ao=1^l=" + lid + "^app=" + app + "^c1=" + c1 + "^c2=" + c2 + "^ct=" + ct + "^fr=0^adt=" + adt + "^ver=3.0.0" + "^w=" + width + "^h=" + height + "^mn=V_29";
		Log.i(TAG, "广告请求地址-->" + adsUrl);

		AdsRequest adsRequest = new AdsRequest(Method.GET, adsUrl, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "请求成功->" + response);
				if (response.contains("error:")) {
					callBack.requestFail(new Exception(response));
				} else {

					parseThirdObject(response, lid, callBack);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				android.util.Log.i(TAG, "请求错误-->" + volleyError.getMessage());
				callBack.requestFail(new Exception(volleyError.getMessage()));
			}
		}, Method.GET, context, lid);

		adsRequest.setAdsHeaderListener(this);
		mRequestQueue.add(adsRequest);
	}

	/**
	 * The media kind is picked by substring of src, with images checked first. For example,
	 * "a/b.png" gives IMG and "a/b.mp4" gives VIDEO, while "a.ts/b.png" gives IMG. A src matching
	 * none of the four extensions is reported as no ad data. No click URLs are stored on this path.
	 */
	void parseThirdObject(String response, final String lid, AdsCallBack callBack) {
		try {
			if (TextUtils.isEmpty(response) || !response.contains("error:")) {
				String newMsg = response.replace("\"class\"", "\"class1\"").replace("\"package\"", "\"package1\"").replace("\"ldp\": \"\"", "\"ldp\": {}");
				android.util.Log.i(TAG, "newMsg: " + newMsg);
				Ad ad = JsonConverter.parseObject(JsonConverter.parse(newMsg).getString("ad"), Ad.class);
				if (null != ad) {
					if (null != ad.getContent() && ad.getContent().size() > 0) {
						Content content = ad.getContent().get(0);
						String srcUrl = content.getSrc();
						if (TextUtils.isEmpty(srcUrl)) {
							callBack.requestFail(new Exception("no ad data"));
						} else {
							if (srcUrl.contains(".png") || srcUrl.contains(".jpg")) {
								callBack.requestSuccess(AdContentStyle.IMG, srcUrl);
							} else if (srcUrl.contains(".mp4") || srcUrl.contains(".ts")) {
								callBack.requestSuccess(AdContentStyle.VIDEO, srcUrl);
							} else {
								callBack.requestFail(new Exception("no ad data"));
							}
						}
					} else {
						callBack.requestFail(new Exception());
					}
				} else {
					callBack.requestFail(new Exception());
				}
				// Exposure is sent after the callback for any ad with content, including one
				// rejected for an empty src or an unknown extension.
				if (null != ad && null != ad.getContent() && ad.getContent().size() > 0) {
					Content content = ad.getContent().get(0);
					String pvm = content.getPvm();
					Log.i(TAG, "欢网曝光地址->" + pvm);
					if (!TextUtils.isEmpty(pvm)) {
						HuanAD.getInstance().exposureAd(lid, pvm);
					}

					for (Pvtpm pvtpm : content.getPvtpm()) {
						if (!pvtpm.getPvtpm().equals(""))
							HuanAD.getInstance().exposureAd(lid, pvtpm.getPvtpm());
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "JSON字符串解析出错->" + e.getMessage());
			callBack.requestFail(e);
			e.printStackTrace();
		}
	}

	/**
	 * Boot-ad request: the size is read through the Activity window, the model field comes from mn
	 * rather than a fixed value, and no caller callback exists, so results only show through the
	 * files and database rows written later.
	 */
	public void loadBootAd(final String lid, final String app, String c1, String c2, String ct, String adt, final String mn) {
		// 设备屏幕的像素大小
		WindowManager wm = ((Activity) context).getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		String adsUrl = Constants.getApiUrl(context);
		// The c1 argument is never sent; the URL always carries an empty "c1=" field.
		adsUrl += "?ao=1^l=" + lid + "^app=" + app + "^c1=" + "" + "^c2=" + c2 + "^ct=" + ct + "^fr=0^adt=" + adt + "^ver=3.0.0" + "^w=" + width + "^h=" + height + "^mn=" + mn;
		Log.i(TAG, "广告请求地址-->" + adsUrl);

		AdsRequest adsRequest = new AdsRequest(Method.GET, adsUrl, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "请求成功->" + response);
				// Note the argument order (lid, response), which selects the boot-ad overload.
				parseObject(lid, response);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Network errors are only logged; nothing is retried or reported to the caller.
				Log.e(TAG, "请求错误-->" + volleyError.getMessage());
			}
		}, Method.GET, context, lid);

		adsRequest.setAdsHeaderListener(this);
		mRequestQueue.add(adsRequest);
	}

	/**
	 * 解析json 返回ad对象 广告曝光
	 * 
	 * @param response
	 */
	final void parseObject(String response, String lid, AdsListener listener) {
		try {
			if (TextUtils.isEmpty(response) || !response.contains("error:")) {
				String newMsg = response.replace("\"class\"", "\"class1\"").replace("\"package\"", "\"package1\"").replace("\"ldp\": \"\"", "\"ldp\": {}");
				Log.i(TAG, "newMsg: " + newMsg);
				Ad ad = JsonConverter.parseObject(JsonConverter.parse(newMsg).getString("ad"), Ad.class);
				// 标识广告下载请求成功
				listener.requestSuccess(ad);

				if (null != ad.getContent() && ad.getContent().size() > 0) {
					String pvm = ad.getContent().get(0).getPvm();
					Log.i(TAG, "欢网曝光地址->" + pvm);

					if (!TextUtils.isEmpty(pvm)) {
						HuanAD.getInstance().exposureAd(lid, pvm);
					}

					for (Pvtpm pvtpm : ad.getContent().get(0).getPvtpm()) {
						if (!pvtpm.getPvtpm().equals(""))
							HuanAD.getInstance().exposureAd(lid, pvtpm.getPvtpm());
					}

				}
			}
		} catch (Exception e) {
			Log.e(TAG, "JSON字符串解析出错->" + e.getMessage());
			listener.parseJsonError(e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * 角标广告解析
	 * 
	 * @param response
	 */
	final void parseCornerADObject(String response, final String lid, AdsListener listener) {
		try {
			if (TextUtils.isEmpty(response) || !response.contains("error:")) {
				String newMsg = response.replace("\"class\"", "\"class1\"").replace("\"package\"", "\"package1\"").replace("\"ldp\": \"\"", "\"ldp\": {}");
				Log.i(TAG, "newMsg: " + newMsg);
				Ad ad = JsonConverter.parseObject(JsonConverter.parse(newMsg).getString("ad"), Ad.class);

				if (null != ad.getContent() && ad.getContent().size() > 0) {
					listener.requestSuccess(ad);
					String pvm = ad.getContent().get(0).getPvm();
					Log.i(TAG, "欢网曝光地址->" + pvm);
					if (!TextUtils.isEmpty(pvm)) {
						HuanAD.getInstance().exposureAd(lid, pvm);
					}

					for (Pvtpm pvtpm : ad.getContent().get(0).getPvtpm()) {
						if (!pvtpm.getPvtpm().equals(""))
							HuanAD.getInstance().exposureAd(lid, pvtpm.getPvtpm());
					}

					String clickm = ad.getContent().get(0).getClickm();
					if (!TextUtils.isEmpty(clickm))
						ShareConfig.getInstance(context).setClickM(lid, clickm);
					String clickTpm = ad.getContent().get(0).getClicktpm();
					if (!TextUtils.isEmpty(clickTpm))
						ShareConfig.getInstance(context).setClickTPM(lid, clickTpm);
				}

			}
		} catch (Exception e) {
			Log.e(TAG, "JSON字符串解析出错->" + e.getMessage());
			listener.parseJsonError(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 启动广告解析
	 * 
	 * @param response
	 */
	final void parseAppStartAD(String response, String lid, AdsListener listener) {
		try {
			if (TextUtils.isEmpty(response) || !response.contains("error:")) {
				String newMsg = response.replace("\"class\"", "\"class1\"").replace("\"package\"", "\"package1\"").replace("\"ldp\": \"\"", "\"ldp\": {}");
				Log.i(TAG, "newMsg: " + newMsg);
				Ad ad = JsonConverter.parseObject(JsonConverter.parse(newMsg).getString("ad"), Ad.class);
				listener.requestSuccess(ad);
				if (null != ad.getContent() && ad.getContent().size() > 0) {

					// 启动广告的展示时间
					try {
						if (ad.getContent().get(0) != null) {
							Content contentTime = ad.getContent().get(0);
							if (contentTime.getShow_time() >= 0)
								HuanAD.getInstance().setAppStartADTime(contentTime.getShow_time());
						}
					} catch (Exception mE) {
					}

					Content content = ad.getContent().get(0);
					String ext2 = content.getExt2();
					if (!TextUtils.isEmpty(ext2)) {
						// ext2 is a JSON string parsed on its own; if it does not parse, the outer
						// catch reports it and the download is skipped. An empty ext2 resets the
						// open time to 0.
						Ext2Bean mExt2 = JsonConverter.parseObject(ext2, Ext2Bean.class);
						int appOpenTime = mExt2.getAppOpenTime();
						Log.d(TAG, "---huanad_appOpenTime:" + appOpenTime);
						HuanAD.getInstance().setAppOpenTime(appOpenTime);
					} else {
						HuanAD.getInstance().setAppOpenTime(0);
					}

					String pvm = content.getPvm();

					// 存储广告类型
					String adType = content.getType();
					ShareConfig.getInstance(context).setAdType(lid, adType);
					// 如果是网页,存储网页地址
					Ldp ldp = content.getLdp();
					// A null ldp throws into the outer catch. The web URL is stored only for
					// ldpType "P" and is otherwise cleared to "", so a page URL from an earlier ad
					// does not stay behind.
					String ldpType = ldp.getLdpType();
					String url = content.getLdp().getUrl();
					if ("P".equals(ldpType))
						ShareConfig.getInstance(context).setAdWebUrl(lid, url);
					else
						ShareConfig.getInstance(context).setAdWebUrl(lid, "");

					Log.i(TAG, "欢网曝光地址->" + pvm);
					if (!TextUtils.isEmpty(pvm)) {
						HuanAD.getInstance().exposureAd(lid, pvm);
					}

					// Unlike the other parsers, this loop checks for a null list and null entries.
					if (content.getPvtpm() != null) {
						List<Pvtpm> pvtpms = content.getPvtpm();
						if (pvtpms.size() > 0) {
							for (Pvtpm pvtpm : pvtpms) {
								if (pvtpm != null && !pvtpm.getPvtpm().equals(""))
									HuanAD.getInstance().exposureAd(lid, pvtpm.getPvtpm());
							}
						}
					}

					String clickm = content.getClickm();
					if (!TextUtils.isEmpty(clickm))
						ShareConfig.getInstance(context).setClickM(lid, clickm);
					String clickTpm = content.getClicktpm();
					if (!TextUtils.isEmpty(clickTpm))
						ShareConfig.getInstance(context).setClickTPM(lid, clickTpm);

					Log.e(TAG, "进入下载 1.0->");
					downLoadAd(ad, lid);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "JSON字符串解析出错->" + e.getMessage());
			listener.parseJsonError(e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Turns every content item into a BootDownloadInfo, compares their names with the files in all
	 * ad-type folders and queues one DownloadControl task per needed name. cookiekey is not used
	 * here.
	 */
	private void downLoadAd(Ad ad, String cookiekey) {

		if (null != ad) {
			List<Content> mContent = ad.getContent();

			if (mContent != null && mContent.size() > 0) {
				List<BootDownloadInfo> BootDownloadInfoLIst = new ArrayList<BootDownloadInfo>();

				for (int i = 0; i < mContent.size(); i++) {
					BootDownloadInfo bootDownloadInfo = new BootDownloadInfo();
					Content c = mContent.get(i);
					bootDownloadInfo.setDownloadUrl(c.getSrc());
					bootDownloadInfo.setDownloadtype(c.getType());
					bootDownloadInfo.setAd_md5(c.getMd5());
					bootDownloadInfo.setAd_pid(ad.getPid());
					BootDownloadInfoLIst.add(bootDownloadInfo);
				}

				List<String> downList = getDownList(BootDownloadInfoLIst);
				List<String> localList = getLocalList();

				// getUncontain also deletes local files whose names no longer appear in downList,
				// so this call prunes stale material before the new downloads are queued.
				List<String> needDownList = getUncontain(downList, localList);
				if (needDownList != null && needDownList.size() > 0) {
					Log.d(TAG, "********huan_down_file--有需要下载的文件");
					// Each needed name is matched against every info with an equal name, and the
					// file goes to the StorageUtils folder for that info's content type.
					for (int i = 0; i < needDownList.size(); i++) {
						for (int j = 0; j < BootDownloadInfoLIst.size(); j++) {
							if (needDownList.get(i).equals(BootDownloadInfoLIst.get(j).getName())) {
								// 添加下载任务
								String downloadUrl = BootDownloadInfoLIst.get(j).getDownloadUrl();
								String name = BootDownloadInfoLIst.get(j).getName();
								String downloadtype = BootDownloadInfoLIst.get(j).getDownloadtype();
								String mp = StorageUtils.getDir(context, downloadtype);
								addDownLoadTask(downloadUrl, name, mp);
							}
						}
					}
				} else {
					Log.d(TAG, "********huan_down_file--没有需要下载的");
				}
			}
		}
	}

	/**
	 * Recreates DownloadControl if it is null, then hands it the url, file name and target folder.
	 */
	private void addDownLoadTask(String url, String name, String mp) {
		if (mControl == null) {
			mControl = new DownloadControl(context);
		}
		Log.d(TAG, "********huan_down_file--下载的文件有：" + "url=" + url + ",name=" + name +"路径："+mp);
		mControl.addTask(url, name, mp);

	}

	/**
	 * @param bootDownloadInfoLIst
	 * @return 获取下载列表名字
	 */
	private List<String> getDownList(List<BootDownloadInfo> bootDownloadInfoLIst) {
		List<String> mList = new ArrayList<String>();
		for (int i = 0; i < bootDownloadInfoLIst.size(); i++) {
			mList.add(bootDownloadInfoLIst.get(i).getName());
		}
		return mList;
	}

	/**
	 * @return 获取本地文件列表名字, 循环判断所有Type
	 */
	private List<String> getLocalList() {

		List<String> mList = new ArrayList<String>();
		String[] type = Futils.getADType();
		for (int i = 0; i < type.length; i++) {
			List<String> dirFileNames = StorageUtils.getDirFileNames(StorageUtils.getDir(context, type[i]));
			if (dirFileNames != null) {
				mList.addAll(dirFileNames);
			}
		}
		return mList;
	}

	/**
	 * 删除本地存在的文件
	 * 
	 * @param filename
	 */
	public void deleteLocalList(String filename) {
		List<String> mList = new ArrayList<String>();
		String[] type = Futils.getADType();
		for (int i = 0; i < type.length; i++) {
			List<String> dirFileNames = StorageUtils.getDirFileNames(StorageUtils.getDir(context, type[i]));
			if (dirFileNames != null && dirFileNames.size() > 0) {

				for (int j = 0; j < dirFileNames.size(); j++) {
					String localFileName = dirFileNames.get(j);
					if (filename.equals(localFileName)) {
						String path = StorageUtils.getDir(context, type[i]) + localFileName;
						Log.d(TAG, "huan_down_files_删除的文件路径是==>" + path);
						boolean result = FileUtils.deleteFile(path);
						Log.d(TAG, "huan_down_files_是否删除成功==>" + result);

					}
				}
			}
		}
	}

	/**
	 * 对比列表, 删除下载列表中没有的本地文件
	 * 
	 * @param downList
	 *            下载列表中的数据 广告名字
	 * @param localList
	 *            本地列表中的数据 广告名字
	 * @return 需要下载的数据列表
	 */
	public List<String> getUncontain(List<String> downList, List<String> localList) {

		List<String> dList = new ArrayList<String>();

		for (String string : downList) {
			if (! localList.contains(string)) {
				Log.d(TAG, "huan_down_files_需要下载的文件是==>" + string);
				dList.add(string);
			}
		}
		
		for (String string : localList) {
			if(!downList.contains(string)){
				Log.d(TAG, "huan_down_files_需要删除的文件是==>" +string);

				deleteLocalList(string);
			}
		}
		
		return dList;
	}

	/**
	 * 解析开机广告json并下载物料
	 * 
	 * @param response
	 */
	final void parseObject(String lid, String response) {
		try {
			if (TextUtils.isEmpty(response) || !response.contains("error:")) {
				String newMsg = response.replace("\"class\"", "\"class1\"").replace("\"package\"", "\"package1\"").replace("\"ldp\": \"\"", "\"ldp\": {}");
				Log.i(TAG, "newMsg: " + newMsg);
				Ad ad = JsonConverter.parseObject(JsonConverter.parse(newMsg).getString("ad"), Ad.class);

				downBootAdInfoByMd5(ad, lid);
			}
		} catch (Exception e) {
			Log.e(TAG, "JSON字符串解析出错->" + e.getMessage());

			e.printStackTrace();
		}

	}

	/**
	 * 保存开机广告信息到数据库
	 * 
	 * @param ad
	 * @param cookiekey
	 * @return
	 */
	private boolean saveAdInfo(Ad ad, String cookiekey) {

		if (null != ad) {
			List<Content> mContent = ad.getContent();

			if (mContent != null && mContent.size() > 0) {
				List<AdBootInfo> boot_Info_LIst = new ArrayList<AdBootInfo>();
				for (int i = 0; i < mContent.size(); i++) {
					AdBootInfo mInfo = new AdBootInfo();
					mInfo.setAd_url(mContent.get(i).getSrc());
					mInfo.setPvm(mContent.get(i).getPvm());
					mInfo.setPvtpm(arraysToString(mContent.get(i).getPvtpm()));
					// The file name is the text after the last '/', e.g. "x/y/z.jpg" gives
					// "z.jpg"; a src without '/' is kept whole and a null src throws.
					mInfo.setFile_name(mContent.get(i).getSrc().substring(mContent.get(i).getSrc().lastIndexOf('/') + 1));
					mInfo.setAd_type(mContent.get(i).getType());
					mInfo.setAd_title(ad.getPid());
					mInfo.setCookie_key(cookiekey);
					boot_Info_LIst.add(mInfo);
				}
				// 更新数据库
				return saveInfoToDB(boot_Info_LIst);

			}
		}
		return false;
	}

	/**
	 * @param boot_Info_LIst
	 *            更新数据库 保存文件信息
	 */
	private boolean saveInfoToDB(List<AdBootInfo> boot_Info_LIst) {
		if (boot_Info_LIst != null) {
			AdDBManagerImpl.getInstance(context).removeAllBootAdInfo();
			AdDBManagerImpl.getInstance(context).saveListBootAdInfo(boot_Info_LIst);
			Log.d(TAG, "更新数据库数据 == ！" + TAG);

		}
		return true;
	}

	/**
	 * Joins the URLs with a trailing ';' after each, e.g. ["a", "b"] gives "a;b;"; a null or empty
	 * list gives "".
	 */
	private String arraysToString(List<Pvtpm> mList) {
		String urlString = "";
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				urlString += mList.get(i).getPvtpm() + ";";
			}
			return urlString;
		}
		return urlString;
	}

	/**
	 * Cleans the boot folder first, then builds the download infos and starts copying or
	 * downloading only if isNeedDownLoadByMd5 finds work to do.
	 */
	private void downBootAdInfoByMd5(Ad ad, String cookiekey) {

		if (null != ad) {
			List<Content> mContent = ad.getContent();

			if (mContent != null && mContent.size() > 0) {
				// 判断开机广告目录下是否还有别的广告,如果有,就删除
				getBootTargetFileNameAndDeletError(FileUtils.getDir(context));
				List<BootDownloadInfo> bootDownloadInfoLIst = new ArrayList<BootDownloadInfo>();
				for (int i = 0; i < mContent.size(); i++) {
					Log.d(TAG, "进入下载 see the download=ad=" + mContent.get(i).getSrc());
					Log.d(TAG, "进入下载 1.5->");
					BootDownloadInfo bootDownloadInfo = new BootDownloadInfo();
					Content c = mContent.get(i);
					bootDownloadInfo.setDownloadUrl(c.getSrc());
					bootDownloadInfo.setDownloadtype(c.getType());
					bootDownloadInfo.setAd_md5(c.getMd5());
					bootDownloadInfo.setAd_pid(ad.getPid());
					bootDownloadInfoLIst.add(bootDownloadInfo);
				}

				if (isNeedDownLoadByMd5(bootDownloadInfoLIst)) {
					copyExistAndDownFile(bootDownloadInfoLIst, ad, cookiekey);
				}
			}
		}
	}

	/**
	 * @param bootDownloadInfoLIst
	 *            下载信息
	 * @return
	 */
	private boolean isNeedDownLoadByMd5(List<BootDownloadInfo> bootDownloadInfoLIst) {

		if (bootDownloadInfoLIst != null && bootDownloadInfoLIst.size() > 0) {
			if (!getBootTargetFileName(FileUtils.getDir(context)).equals("")) {
				for (int i = 0; i < bootDownloadInfoLIst.size(); i++) {
					if (!isExitDownFile(bootDownloadInfoLIst.get(i)))
						return true;
				}
				return false;
			} else
				return true;
		} else
			return false;
	}

	/**
	 * 返回文件名称 并判断文件命名
	 * 
	 * @param dir
	 * @return
	 */
	private String getBootTargetFileNameAndDeletError(String dir) {
		List<String> mFileList = new ArrayList<String>();
		File mFile = new File(dir);
		if (mFile.exists()) {
			if (mFile.isDirectory()) {
				if (mFile.listFiles() != null && mFile.listFiles().length > 0) {
					File[] mFiles = mFile.listFiles();
					for (File f : mFiles) {
						mFileList.add(f.getAbsolutePath());
					}
					int length = mFileList.size();
					if (length > 2) {
						for (int i = 0; i < length; i++) {
							FileUtils.deleteDirectory(mFileList.get(i));
						}
						return "";
					} else {
						for (int i = 0; i < length; i++) {
							if (mFileList.get(i).endsWith("_temp")) {
								FileUtils.deleteDirectory(mFileList.get(i));
								mFileList.remove(i);
								break;
							}
						}
						if (mFileList.size() == 0)
							return "";
						else if (mFileList.size() == 1)
							return mFileList.get(0).substring(mFileList.get(0).lastIndexOf('/') + 1);

					}

				}
			} else {
				return "";
			}
		}
		return "";
	}

	/**
	 * 返回文件名称
	 * 
	 * @param dir
	 * @return
	 */
	private String getBootTargetFileName(String dir) {
		List<String> mFileList = new ArrayList<String>();
		File mFile = new File(dir);
		if (mFile.exists()) {
			if (mFile.isDirectory()) {
				if (mFile.listFiles() != null && mFile.listFiles().length > 0) {
					File[] mFiles = mFile.listFiles();
					for (File f : mFiles) {
						mFileList.add(f.getName());
					}
					int length = mFileList.size();

					for (int i = 0; i < length; i++) {
						if (!mFileList.get(i).endsWith("_temp")) {
							return mFileList.get(i);
						}
					}
				}
			} else {
				return "";
			}
		}
		return "";
	}

	/**
	 * Checks the final, non-temp location of one file: the folder from getDir(info, false), then
	 * '/', then the info's name.
	 */
	private boolean isExitDownFile(BootDownloadInfo bootDownloadInfo) {

		String bootFilePath = getDir(bootDownloadInfo, false) + "/" + bootDownloadInfo.getName();
		File mFile = new File(bootFilePath);
		Log.d(TAG, "see the file name==" + bootFilePath + "=the file is exist=" + mFile.exists());
		return mFile.exists();
	}

	/**
	 * Example: pid "p1", an image type and isTemp true give base + "/p1_temp/" + path_image;
	 * isTemp false gives base + "/p1/" + path_image. Any type that is not image, sound or video
	 * uses path_other, and a null type throws.
	 */
	private String getDir(BootDownloadInfo bootDownloadInfo, boolean isTemp) {
		String dir = FileUtils.getDir(context) + "/";

		if (isTemp) {
			dir += bootDownloadInfo.getAd_pid() + "_temp" + "/";
		} else {
			dir += bootDownloadInfo.getAd_pid() + "/";

		}

		if (bootDownloadInfo.getDownloadtype().equals(BootDownloadRunnable.AD_IMAGE))
			dir += BootDownloadRunnable.path_image;
		else if (bootDownloadInfo.getDownloadtype().equals(BootDownloadRunnable.AD_SOUND))
			dir += BootDownloadRunnable.path_sound;
		else if (bootDownloadInfo.getDownloadtype().equals(BootDownloadRunnable.AD_VIDEO))
			dir += BootDownloadRunnable.path_video;
		else
			dir += BootDownloadRunnable.path_other;
		return dir;
	}

	/**
	 * @param bootDownloadInfoLIst
	 *            每条数据信息
	 * @param ad
	 *            拷贝这条广告的data信息
	 * @param cookiekey
	 */
	private void copyExistAndDownFile(List<BootDownloadInfo> bootDownloadInfoLIst, Ad ad, String cookiekey) {

		if (bootDownloadInfoLIst != null && bootDownloadInfoLIst.size() > 0) {
			// The ad is handed to BootDownloadManager before any task is queued.
			BootDownloadManager.getInstance(context).setAD(ad);
			boolean isNeedDownLoad =false;
			for (int i = 0; i < bootDownloadInfoLIst.size(); i++) {
				if(!isExitDownFile(bootDownloadInfoLIst.get(i))){
					isNeedDownLoad = true;
					break;
				}
			}
			// Nothing is copied or downloaded only when every file already exists and getInnerPath
			// returns an array with exactly as many entries as there are infos; then only the
			// database rows are refreshed.
			if(!(isNeedDownLoad)&&HuanAD.getInstance().getInnerPath(context)!=null&&HuanAD.getInstance().getInnerPath(context).length==bootDownloadInfoLIst.size()){
				Log.d(TAG,"广告物料不需要更新下载!");
	            saveAdInfo(ad, cookiekey);
				return;//没有要更新的
			}
			Log.d(TAG,"物料更新中!");

				for (int i = 0; i < bootDownloadInfoLIst.size(); i++) {

					// Only the first task is flagged isFirst, and the flag is passed through to
					// BootDownloadManager.addTask.
					boolean isFirst = false;
					if (i == 0)
						isFirst = true;
					// 于temp比较,若原来的已经有存在,就拷贝,如果没有,就下载
					if (isExitDownFile(bootDownloadInfoLIst.get(i))) {
						copyBootAD(getDir(bootDownloadInfoLIst.get(i), false) + "/" + 
								bootDownloadInfoLIst.get(i).getName(), getDir(bootDownloadInfoLIst.get(i), true) + "/" +
								bootDownloadInfoLIst.get(i).getName(),bootDownloadInfoLIst.get(i).getAd_pid(),
								getDir(bootDownloadInfoLIst.get(i), true), isFirst, cookiekey);
					} else {
						Log.d(TAG, "广告物料需要下载! cookiekey==" + cookiekey);
						downLoadBootAD(bootDownloadInfoLIst.get(i), isFirst, cookiekey);
					}
				}

		}
	}

	/**
	 * 下载文件
	 */
	private void downLoadBootAD(BootDownloadInfo bootDownloadInfo, boolean isFirst, String cookiekey) {

		if (null != bootDownloadInfo) {
			Log.d(TAG, "huanads downLoadBootAD bootDownloadInfo:" + bootDownloadInfo.toString());
			BootDownloadRunnable mRunnable = new BootDownloadRunnable(context, bootDownloadInfo, BootDownloadManager.mHandler, cookiekey);

			BootDownloadManager.getInstance(context).setAD_Pid(bootDownloadInfo.getAd_pid());
			BootDownloadManager.getInstance(context).addTask(mRunnable, isFirst);
		} else {
			Log.d(TAG, "huanads downLoadBootAD bootDownloadInfo is null");
		}
	}

	/**
	 * 拷贝文件
	 */
	private void copyBootAD(String oldPath, String newPath, String adPid, String TempPath, boolean isFirst, String cookiekey) {

		CopyFileRunnable mRunnable = new CopyFileRunnable(context, BootDownloadManager.mHandler, oldPath, newPath, TempPath, cookiekey);

		BootDownloadManager.getInstance(context).setAD_Pid(adPid);
		BootDownloadManager.getInstance(context).addTask(mRunnable, isFirst);

	}

	/**
	 * An empty key stops the request before it is built. Results are only logged, and the request
	 * is sent with 1 where adsErrorExposure passes 2.
	 */
	public void adsExposure(String exposuer_url, final String key) {

		if (TextUtils.isEmpty(key)) {
			Log.d(TAG, "exposuer error because key is null");
			return;
		} else
			Log.d(TAG, "&&&&&&&&&&&&Tthe exposuer url===" + exposuer_url);

		AdsRequest adsRequest = new AdsRequest(Method.GET, exposuer_url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "曝光请求成功->" + response);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e(TAG, "曝光请求错误-->" + volleyError.toString());
			}
		}, 1, context, key);
		adsRequest.setAdsHeaderListener(this);
		mRequestQueue.add(adsRequest);
	}

	/**
	 * Same as adsExposure apart from the 2 passed to AdsRequest and logging at debug level.
	 */
	public void adsErrorExposure(String exposuer_url, final String key) {

		if (TextUtils.isEmpty(key)) {
			Log.d(TAG, "exposuer error because key is null");
			return;
		}

		AdsRequest adsRequest = new AdsRequest(Method.GET, exposuer_url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "曝光请求成功->" + response);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.d(TAG, "曝光请求错误-->" + volleyError.toString());
			}
		}, 2, context, key);
		adsRequest.setAdsHeaderListener(this);
		mRequestQueue.add(adsRequest);
	}

	public void cancelAll() {
	}

	/**
	 * 保存请求cookies
	 * 
	 * @param key
	 * @param cookiTmp
	 */
	@Override
	public void saveCookies(String key, String cookiTmp) {
		if (TextUtils.isEmpty(cookiTmp))
			return;
		String[] cookies = cookiTmp.split("GMT");
		if (cookies != null && cookies.length > 0) {
			for (String item : cookies) {
				matchKeyAndSave(key, item);

			}
		}
	}

	/**
	 * 匹配并且保存数据到本地
	 * 
	 * @param key
	 * @param cookiTmp
	 */
	private void matchKeyAndSave(String key, String cookiTmp) {
		String cookie = cookiTmp + "GMT";
		if (cookie.startsWith("cf")) {
			ShareConfig.getInstance(context).setAdCf(key, cookie);
		} else if (cookie.startsWith("sdf")) {
			ShareConfig.getInstance(context).setAdSdf(key, cookie);
		} else if (cookie.startsWith("puv")) {
			ShareConfig.getInstance(context).setAdPuv(key, cookie);
		} else if (cookie.startsWith("suv")) {
			ShareConfig.getInstance(context).setAdSuv(key, cookie);
		} else if (cookie.startsWith("cduv")) {
			ShareConfig.getInstance(context).setAdCduv(key, cookie);
		} else if (cookie.startsWith("cuv")) {
			ShareConfig.getInstance(context).setAdCuv(key, cookie);
		} else if (cookie.startsWith("mzid")) {
			ShareConfig.getInstance(context).setAdMzid(key, cookie);
		}
	}

	/**
	 * 从sharepreference读取cookies返回给HTTP发送
	 * 
	 * @return
	 */
	@Override
	public String getCookies(String key) {
		// key is the same slot id or exposure key that the request was built with.
		return combineCookie(key);
	}

	/**
	 * 重构cookies
	 * 
	 * @param key
	 * @return
	 */
	private String combineCookie(String key) {
		String cookies = "";
		cookies += ShareConfig.getInstance(context).getAdCf(key);
		cookies += ShareConfig.getInstance(context).getAdSdf(key);
		cookies += ShareConfig.getInstance(context).getAdPuv(key);
		cookies += ShareConfig.getInstance(context).getAdSuv(key);
		cookies += ShareConfig.getInstance(context).getAdCduv(key);
		cookies += ShareConfig.getInstance(context).getAdCuv(key);
		cookies += ShareConfig.getInstance(context).getAdMzid(key);
		return cookies;
	}

	@Override
	public String getUserAgent() {
		StringBuilder sb = new StringBuilder();
		sb.append(webViewUA);
		sb.append(ua);
		Log.d(TAG, "userAgent : " + sb);
		return sb.toString();
	}

	/**
	 * A fresh ImageLoader and BitmapCache are made on every call, so its cache is not shared
	 * between calls; a null view returns before any request.
	 */
	public void loadImg(String imgURL, final ImageView view, final IAdContentLoad load) {

		ImageLoader mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
		if (view == null)
			return;

		mImageLoader.get(imgURL,

		new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {

				// Volley's ImageLoader may call onResponse at once with a null bitmap when the
				// image is not cached yet, so success is reported only once a bitmap arrives.
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
					if (load != null)
						load.loadSuccess();
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (load != null)
					load.loadFailed();
			}
		});
	}

	/**
	 * 视频广告点击
	 * 
	 * @return
	 */
	public String getVideoClickJson(String adidString, Content content) {

		Ldp ldp = content.getLdp();
		String url = ldp.getUrl();
		String viewtype = ldp.getViewtype();
		String appid = ldp.getAppid();
		String icon = ldp.getIcon();
		String ldpType = ldp.getLdpType();
		String packages = ldp.getPackage1();
		String activity = ldp.getActivity();
		String videoid = ldp.getVideoid();
		String opentype = ldp.getOpentype();
		Map<String, Object> json_map = new HashMap<String, Object>();
		json_map.put("adId", adidString);
		json_map.put("url", url);
		json_map.put("viewType", viewtype);
		json_map.put("appid", appid);
		json_map.put("ldpType", ldpType);
		json_map.put("icon", icon);
		json_map.put("packages", packages);
		json_map.put("activity", activity);
		json_map.put("videoid", videoid);
		json_map.put("opentype", opentype);

		String huan_video_json = JsonConverter.toJsonString(json_map);
		Log.i(TAG, "HUAN_click_json:->" + huan_video_json);
		return huan_video_json;
	}

	/**
	 * Values captured by the first constructor call; 0 before getInstance has run.
	 */
	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Fixed at 24; nothing in this class changes it.
	 */
	public static int getTextSize() {
		return textSize;
	}

}
