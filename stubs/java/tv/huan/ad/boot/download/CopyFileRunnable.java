/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: copies a boot-ad material that is already on disk into the ad's temp directory and tells BootDownloadManager.
 */
package tv.huan.ad.boot.download;

import android.content.Context;
import android.os.Handler;

import java.io.File;

import tv.huan.ad.util.FileUtils;
import tv.huan.ad.util.Log;

public class CopyFileRunnable implements Runnable {

    private final Context context;
    private final Handler handler;
    private final String oldPath;
    private final String newPath;
    private final String tempPath;
    private final String cookiekey;

    public CopyFileRunnable(Context context, Handler handler, String oldPath, String newPath, String tempPath, String cookiekey) {
        this.context = context;
        this.handler = handler;
        this.oldPath = oldPath;
        this.newPath = newPath;
        this.tempPath = tempPath;
        this.cookiekey = cookiekey;
    }

    @Override
    public void run() {
        new File(tempPath).mkdirs();
        boolean ok = FileUtils.copyFile(oldPath, newPath);
        Log.d("CopyFileRunnable", "copy " + oldPath + " -> " + newPath + " for " + cookiekey + ": " + ok);
        handler.sendEmptyMessage(ok ? BootDownloadManager.MSG_TASK_DONE : BootDownloadManager.MSG_TASK_FAILED);
    }
}
