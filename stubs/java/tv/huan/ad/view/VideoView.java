/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the video view of the
 * video ads, the platform VideoView with a fixed display size.
 */
package tv.huan.ad.view;

import android.content.Context;
import android.view.ViewGroup;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    /**
     * Shows the video at width x height pixels.
     */
    public void setVideoScale(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }
}
