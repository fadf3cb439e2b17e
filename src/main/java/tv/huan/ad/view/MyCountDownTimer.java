/*
 * Drives the countdown label of an AdWelcomeView, reading and writing that view's fields directly.
 * On each tick it updates the seconds left and decides whether the label can be focused and
 * clicked. When time runs out it reports time-up, unless the app is in the background.
 */
package tv.huan.ad.view;

import android.os.CountDownTimer;

import tv.huan.ad.sdk.HuanAD;
import tv.huan.ad.util.Log;

class MyCountDownTimer extends CountDownTimer {
	final AdWelcomeView adView;
	public MyCountDownTimer(AdWelcomeView adView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.adView = adView;
	}

	@Override
	public void onFinish() {// 倒计时的结束
		Log.e("AdWelcomeView","see the == 倒计结束");
		// In the background nothing is reported, the video is not stopped, and the label is not
		// changed.
		if(adView.isBackground(adView.context)){
			return;
		}
		if (adView.videoView != null) {
			adView.videoView.stopPlayback();
		}
		if (adView.viewListener != null) {
			adView.viewListener.onTimeFinish();
		}
		adView.text.setText("跳转中...");
	}

	@Override
	public void onTick(long millisUntilFinished){
		Log.e("AdWelcomeView","see the onTick == 倒计进行中="+millisUntilFinished+"秒  "+adView.isBackground(adView.context));

		int adTime= HuanAD.getInstance().getAppStartADTime();
		int openTime=HuanAD.getInstance().getAppOpenTime();
		// The label becomes active only in the last adTime minus openTime seconds: with 5 and 2,
		// stime is 3, so it is inactive at 5 and 4 and active from 3 down.
		long stime=adTime-openTime;
		if(adTime>openTime){
			if(millisUntilFinished/1000<=stime){
				adView.text.setFocusable(true);
				adView.text.setClickable(true);
				// The hint to press OK is added only when the ad has no landing URL and is not an
				// image.
				if (adView.isClickAd||adView.type.equals("I")) {
					adView.text.setText("广告" + millisUntilFinished / 1000 + "秒");

				} else {
					adView.text.setText("广告" + millisUntilFinished / 1000 + "秒" + " 按OK键关闭");

				}
				}else{
				adView.text.setFocusable(false);
				adView.text.setClickable(false);
				adView.text.setText("广告" + millisUntilFinished / 1000 + "秒");

			}
					}else{
			adView.text.setFocusable(false);
			adView.text.setClickable(false);
			adView.text.setText("广告" + millisUntilFinished / 1000 + "秒");

		}
		// In the background the handler is asked to cancel this timer, so onFinish is not reached
		// later.
		if(	adView.isBackground(adView.context)){
			adView.mHandler.sendEmptyMessage(0);
		}


	}
}
