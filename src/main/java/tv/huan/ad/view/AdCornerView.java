/*
 * Requests a corner ad through HuanAdsManager, gets the result through the AdsListener callbacks
 * and shows the first content item as an image inside this RelativeLayout. Control runs from
 * startLoad to loadCornerAd, then to requestSuccess (or requestFail/parseJsonError), then to
 * loadImg. Once the image loads, setCountTimeView adds a countdown label that MyCountDownTimer
 * updates. The CornerADListener hears of start, success, failure, clicks and countdown end, so it
 * should be set before loading: the image-success path only tags the view and starts the countdown
 * when a listener is present.
 */
package tv.huan.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import tv.huan.ad.bean.Ad;
import tv.huan.ad.bean.Content;
import tv.huan.ad.bean.Ldp;
import tv.huan.ad.net.AdsListener;
import tv.huan.ad.net.HuanAdsManager;
import tv.huan.ad.sdk.HuanAD;
import tv.huan.ad.util.AppUtils;
import tv.huan.ad.util.Log;

public class AdCornerView extends RelativeLayout implements AdsListener {
    private static final String TAG = "AdCornerView";
    private Context context;
    private Ad ad;
    /**
     * Display seconds taken from the first content item; zero makes requestSuccess reject the ad.
     */
    private int show_time = 0;
    CornerADListener viewListener;
    private String mCookieKey;
    private HuanAdsManager huanAdsManager;

    /**
     * Pixel size for the ad image, applied only when both width and height are nonzero.
     */
    private int width;
    private int height;

    /**
     * When false, no countdown label or timer is created, so onTimeFinish is never reported.
     */
    private boolean isVisibleButton = true;

    private MyCountDownTimer countDownTimer;

    /**
     * Only the cookie key, image size and countdown flag are kept; the listener starts as null
     * until setCornerViewListener is called.
     */
    public AdCornerView(final String appKey, String mCookieKey, final String channel,
                        final String channelId, String coords_x, String coords_y, String w,
                        String h, Context context, int width, int height, boolean isVisibleButton) {
        super(context);
        this.context = context;
        this.viewListener = null;
        this.mCookieKey = mCookieKey;
        this.width = width;
        this.height = height;
        this.isVisibleButton = isVisibleButton;
    }

    /**
     * 加载角标广告数据
     */
    public void startLoad(String appKey, String channelId, String channelName,
                          String pageId, String pageType, String adLocation, String slot
            , String dex_ID) {
        // The manager is kept in a field because requestSuccess later calls loadImg on it, so
        // startLoad must run before any success callback.
        huanAdsManager = HuanAdsManager.getInstance(context, appKey);
        huanAdsManager.loadCornerAd(channelId,channelName,pageId,pageType,adLocation,slot,this);

    }

    /**
     * 加载本地图片
     */
    public Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void requestSuccess(Ad ad) {
        this.ad = ad;

        // Only the first content item is ever used; an empty list, a null first item or a zero
        // show_time each report failure and add nothing.
        final List<Content> content = ad.getContent();
        if (content == null || content.size() <= 0) {
            if (viewListener != null) {
                viewListener.onLoadFailure();
            }
            return;
        }
        if (content.get(0) == null) {
            if (viewListener != null) {
                viewListener.onLoadFailure();
            }
            return;
        }
        Content firstContent = content.get(0);
        String type = firstContent.getType();
        final String src = firstContent.getSrc();
        Ldp ldp = firstContent.getLdp();
        // Without a landing page both url and ldpType stay null, and the image is then not made
        // clickable.
        final String url = ldp == null ? null : ldp.getUrl();
        final String pid = ad.getPid();
        final String ldpType = ldp == null ? null : ldp.getLdpType();
        show_time = firstContent.getShow_time();
        if (show_time == 0) {
            if (viewListener != null) {
                viewListener.onLoadFailure();
            }
            return;
        }
        // Only type "I" (image) is rendered; any other type reports failure.
        if ("I".equals(type)) {
            if (viewListener != null) {
                viewListener.onLoadStart();
            }
            //解析图片
            ImageView imageView = new ImageView(context);
            // For example, 300 by 150 gives an image of exactly that size; otherwise addView falls
            // back to RelativeLayout's default wrap-content params.
            if ((width != 0) && (height != 0)) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // Focus is requested so the image can take the remote's confirm key; a click reports
            // the pid first, then passes ldpType and url to the listener.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(ldpType)) {
                imageView.setFocusable(true);
                imageView.setFocusableInTouchMode(true);
                imageView.requestFocus();
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HuanAD.getInstance().fixedClickReport(pid);
                        if (viewListener != null) {
                            viewListener.onClick(ldpType, url);
                        }
                    }
                });
            }
            // The image is added to the layout right after the load starts, whatever the result;
            // success and failure arrive later through IAdContentLoad.
            huanAdsManager.loadImg(src, imageView, new IAdContentLoad() {
                @Override
                public void loadSuccess() {
                    if (viewListener != null) {
                        //每次监听到此tag代表图片加载成功
                        setTag(src);
                        setCountTimeView();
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
            addView(imageView);

        } else {
            if (viewListener != null) {
                viewListener.onLoadFailure();
            }
        }

    }

    @Override
    public void requestFail(String errorCode) {
        if (viewListener != null) {
            viewListener.onLoadFailure();
        }
    }


    @Override
    public void parseJsonError(String info) {
        if (viewListener != null) {
            viewListener.onLoadFailure();
        }
    }

    public void setCornerViewListener(CornerADListener listener) {
        this.viewListener = listener;
    }

    public Ad getAd() {
        return ad;
    }

    /**
     * Countdown label, assigned in setCountTimeView before the timer starts; MyCountDownTimer
     * writes to it on every tick.
     */
    TextView text;


    public void setCountTimeView() {
        if (isVisibleButton) {
            text = new TextView(context);
            // Rules are added to params after setLayoutParams, and params are passed again to
            // addView, so the right alignment and margins still apply.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            text.setLayoutParams(params);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            text.setBackgroundDrawable(getDrawable(context));
            text.setPadding(AppUtils.dip2px(context, 4), AppUtils.dip2px(context, 3),
                    AppUtils.dip2px(context, 4), AppUtils.dip2px(context, 3));
            params.setMargins(AppUtils.dip2px(context, 5), AppUtils.dip2px(context, 5),
                    AppUtils.dip2px(context, 5), AppUtils.dip2px(context, 5));
            addView(text, params);
            // For show_time 5, the timer runs 6000 ms and ticks every 1000 ms.
            countDownTimer = new MyCountDownTimer(show_time * 1000 + 1000, 1000);
            countDownTimer.start();
            text.setTextColor(Color.WHITE);
            text.setFocusable(false);
        }
    }


    /**
     * All eight radius entries share one value, px2dip of 20, so every corner has the same
     * rounding.
     */
    private ShapeDrawable getDrawable(Context context) {
        float[] outR = new float[]{AppUtils.px2dip(context, 20), AppUtils.px2dip(context, 20), AppUtils.px2dip(context, 20),
                AppUtils.px2dip(context, 20), AppUtils.px2dip(context, 20), AppUtils.px2dip(context, 20), AppUtils.px2dip(context, 20),
                AppUtils.px2dip(context, 20)};
        RoundRectShape roundRectShape = new RoundRectShape(outR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.BLACK);
        // An alpha of 50 out of 255 gives the black fill a translucent look behind white text.
        shapeDrawable.getPaint().setAlpha(50);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;

    }

    private VideoView videoView;

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Notifies the listener first, then changes the label to a closing message.
         */
        @Override
        public void onFinish() {
            Log.e("AdWelcomeView", "see the == " + "倒计结束");
            if (viewListener != null) {
                viewListener.onTimeFinish();
            }
            text.setText("关闭中...");

        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("AdWelcomeView", "see the == " + "倒计进行中=" + millisUntilFinished + "秒");
            // The remaining milliseconds are divided down to whole seconds, truncating, so 3400 ms
            // left shows 3.
            text.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }
    }
}
