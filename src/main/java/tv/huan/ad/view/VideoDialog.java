/*
 * Plays one video ad full screen in a dialog, with a spinner until the player is prepared and a
 * row of text at the top right whose middle label counts down the seconds left. onCreate builds
 * the views and registers the player callbacks. The prepared callback starts playback, records the
 * start position and posts the first tick to myHandler, which then reposts itself every 100 ms.
 * Completion or a player error cancels pending ticks, dismisses the dialog if it is showing and
 * then calls the supplied listener.
 */
package tv.huan.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.huan.ad.net.HuanAdsManager;
import tv.huan.ad.net.HuanAdsManager.OnVideoCompletionListener;
import tv.huan.ad.util.AdsUtils;

public class VideoDialog extends Dialog {
	private FrameLayout mFrameLayout = null;
	VideoView videoView = null;
	TextView countdownText = null;
	/**
	 * -1 means the total has not been read yet; the first tick fills it in, and once it equals 1
	 * no further tick is posted.
	 */
	int second = -1;
	/**
	 * Set once in onPrepared to the start position and never moved, so each tick measures the time
	 * played since the start.
	 */
	int position = -1;
	private String path;
	OnVideoCompletionListener onVideoCompletionListener = null;
	private int textSize;

	/**
	 * Both the completion path and the error path call the listener with no null check, so it must
	 * not be null.
	 */
	public VideoDialog(Context context, String url,
			OnVideoCompletionListener onVideoCompletionListener,
			int textSize) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.onVideoCompletionListener = onVideoCompletionListener;
		this.path = url;
		this.position = -1;
		this.textSize = textSize;
	}

	private static final int PROGRESS_CHANGED = 0;

	// Refreshes the remaining-seconds countdown while the video plays
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// On the first tick the text shows the whole duration; later ticks count down from
				// it.
				if (second == -1) {
					second = AdsUtils.toTime(videoView.getDuration());
					countdownText.setText(Html.fromHtml("<B>" + second + "</B>"));
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				}else if(second != 1){
					
					int p = videoView.getCurrentPosition();
					
					// With position 0, a tick at p=500 only reposts, while one at p=1000 sets
					// second from duration minus 1000. Since position stays fixed, every tick
					// after the first second recomputes the count.
					if( p - position> 450){
						if(p-position>950){
							second = AdsUtils.toTime(videoView.getDuration() - p);
							countdownText.setText(Html.fromHtml("<B>"+
									(second>0 ? second : 1) +"<B>"));
						}
						
						sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
					}else{
						sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
					}
					
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reset so that a dialog created again reads the duration afresh instead of resuming the
		// old count.
		second = -1;
		mFrameLayout = new FrameLayout(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT;
		LinearLayout textLayout = new LinearLayout(getContext());
		textLayout.setOrientation(LinearLayout.HORIZONTAL);
		textLayout.setPadding(0, 10, 30, 0);
		textLayout.setLayoutParams(lp);
		textLayout.setGravity(Gravity.CENTER);
		final ProgressBar bar = new ProgressBar(getContext());
		TextView text = new TextView(getContext());
		text.setTextColor(Color.WHITE);
		text.setTextSize(textSize);
		text.setText(Html.fromHtml("<B>"+AdsUtils.getAdsText1()+"</B>"));
		TextView text1 = new TextView(getContext());
		text1.setTextColor(Color.WHITE);
		text1.setTextSize(textSize);
		text1.setText(Html.fromHtml("<B>"+AdsUtils.getAdsText2()+"</B>"));

		videoView = new VideoView(getContext());
		countdownText = new TextView(getContext());
		countdownText.setWidth(50);
		countdownText.setGravity(Gravity.CENTER);
		countdownText.setTextColor(Color.WHITE);
		countdownText.setTextSize(textSize);

		textLayout.addView(text);
		textLayout.addView(countdownText);
		textLayout.addView(text1);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		// The order of the adds sets the drawing order: video at the back, the text row over it,
		// and the spinner on top.
		mFrameLayout.addView(videoView);
		mFrameLayout.addView(textLayout);
		mFrameLayout.addView(bar, p);
		setContentView(mFrameLayout);
		videoView.stopPlayback();
		videoView.setVideoPath(this.path);
		videoView.setVideoScale(HuanAdsManager.getScreenWidth(),
				HuanAdsManager.getScreenHeight());
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				bar.setVisibility(View.GONE);
				videoView.start();
				// This is the baseline that the handler's elapsed-time checks subtract from.
				position = videoView.getCurrentPosition();
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});

		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Pending ticks are removed first, so the handler does not read positions from a
				// player that has stopped.
				myHandler.removeMessages(PROGRESS_CHANGED);
				videoView.stopPlayback();
				if (isShowing()) {
					dismiss();
				}
				// Called after the dismiss, so the listener runs once the dialog is already
				// closing.
				onVideoCompletionListener.onCompletion();
			}
		});
		videoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				myHandler.removeMessages(PROGRESS_CHANGED);
				if (isShowing()) {
					dismiss();
				}
				onVideoCompletionListener.onCompletion();
				return false;
			}
		});
	}

	@Override
	protected void onStop() {
		// A dialog cancelled with the back key stops its countdown ticks too.
		myHandler.removeMessages(PROGRESS_CHANGED);
		super.onStop();
	}

}
