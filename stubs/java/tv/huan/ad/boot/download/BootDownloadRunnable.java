/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: downloads one boot-ad material into the ad's temp directory (root/pid_temp/typeDir/name) and tells BootDownloadManager.
 */
package tv.huan.ad.boot.download;

import android.content.Context;
import android.os.Handler;

import tv.huan.ad.util.FileUtils;
import tv.huan.ad.util.Log;

/**
 * Picks a subfolder from the material's type letter, downloads on the calling thread to a path
 * ending in the URL's file name, then posts MSG_TASK_DONE or MSG_TASK_FAILED so
 * BootDownloadManager can count the task.
 */
public class BootDownloadRunnable implements Runnable {

    public static final String AD_IMAGE = "I";
    public static final String AD_VIDEO = "V";
    public static final String AD_SOUND = "A";

    public static final String path_image = "image";
    public static final String path_video = "video";
    public static final String path_sound = "sound";
    public static final String path_other = "other";

    private final Context context;
    private final BootDownloadInfo info;
    private final Handler handler;
    private final String cookiekey;

    public BootDownloadRunnable(Context context, BootDownloadInfo info, Handler handler, String cookiekey) {
        this.context = context;
        this.info = info;
        this.handler = handler;
        this.cookiekey = cookiekey;
    }

    @Override
    public void run() {
        String type = info.getDownloadtype();
        String typeDir = AD_IMAGE.equals(type) ? path_image : AD_SOUND.equals(type) ? path_sound
                : AD_VIDEO.equals(type) ? path_video : path_other;
        String path = FileUtils.getDir(context) + "/" + info.getAd_pid() + "_temp/" + typeDir + "/" + info.getName();
        boolean ok = FileUtils.download(info.getDownloadUrl(), path);
        Log.d("BootDownloadRunnable", "download " + info + " for " + cookiekey + ": " + ok);
        handler.sendEmptyMessage(ok ? BootDownloadManager.MSG_TASK_DONE : BootDownloadManager.MSG_TASK_FAILED);
    }
}
