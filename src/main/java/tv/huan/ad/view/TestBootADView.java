/*
 * Test view that shows a locally stored start-up ad, either an image or an autoplaying video, with
 * no countdown, clicks or callbacks. The view is built straight from the constructor. When no type
 * or sources are given, it shows a toast saying the ad material is not yet available locally.
 */
package tv.huan.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class TestBootADView extends RelativeLayout {
	VideoView videoView;

	// 这个方法的构造函数,广告显示在一个固定的View上
	public TestBootADView(Context context, String appStartADType,
						  String[] appStartADSrc) {
		super(context);

		initBootView(appStartADType, appStartADSrc, context);
	}

	public void initBootView(String type, String[] srcs, Context context) {
		if (type == null || srcs == null) {
			Toast.makeText(context, "本地暂时无开机广告物料，可能是因为第一次使用，还没下载好！",
					Toast.LENGTH_LONG).show();
		} else {
			// As in AdWelcomeView, "I" means an image and "V" or "A" a video; any other type adds
			// nothing.
			if (type.equals("I")) {
				ImageView img = new ImageView(context);
				// If the file is missing or cannot be decoded, an empty ImageView is still added.
				Bitmap bitmap = getLoacalBitmap(srcs[0]);
				if (bitmap != null) {
					img.setImageBitmap(bitmap);
				}
				addView(img);
			} else if (type.equals("V")||type.equals("A"))  {
				videoView = new VideoView(context);
				videoView.stopPlayback();
				videoView.setVideoPath(srcs[0]);
				videoView
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								videoView.start();
							}
						});
				videoView
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Playback is stopped at the end of the video, and nothing else
								// happens when it finishes.
								videoView.stopPlayback();
							}
						});
				videoView
						.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what,
												   int extra) {
								return false;
							}
						});
				addView(videoView);
			}
		}

	}

	/**
	 * 加载本地图片
	 */
	public Bitmap getLoacalBitmap(String url) {
		try {
			// Returns null only when the file does not exist; a file that cannot be decoded also
			// gives a null bitmap.
			FileInputStream fis = new FileInputStream(url);

			return BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
