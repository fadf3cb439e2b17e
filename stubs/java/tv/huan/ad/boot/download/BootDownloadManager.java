/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: runs the copy and download tasks of one boot ad in turn; when all of them succeed, the ad's temp directory (root/pid_temp) replaces root/pid.
 */
package tv.huan.ad.boot.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.huan.ad.bean.Ad;
import tv.huan.ad.util.FileUtils;
import tv.huan.ad.util.Log;

public class BootDownloadManager {

    public static final int MSG_TASK_DONE = 1;
    public static final int MSG_TASK_FAILED = 2;

    private static BootDownloadManager instance;

    /** The tasks report here, on the main thread. */
    public static final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (instance != null) {
                instance.onTaskEnd(msg.what == MSG_TASK_DONE);
            }
        }
    };

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Ad ad;
    private String adPid;
    private int pending;
    private boolean failed;

    private BootDownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BootDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new BootDownloadManager(context);
        }
        return instance;
    }

    /** The ad whose materials are being fetched. */
    public void setAD(Ad ad) {
        this.ad = ad;
    }

    public void setAD_Pid(String adPid) {
        this.adPid = adPid;
    }

    /**
     * The first task of an ad starts a new round.
     */
    public void addTask(Runnable task, boolean isFirst) {
        if (isFirst) {
            pending = 0;
            failed = false;
        }
        pending++;
        executor.execute(task);
    }

    private void onTaskEnd(boolean ok) {
        pending--;
        failed |= !ok;
        if (pending > 0 || adPid == null) {
            return;
        }
        String root = FileUtils.getDir(context) + "/";
        if (failed) {
            Log.d("BootDownloadManager", "boot ad " + adPid + " incomplete, kept the old materials");
            FileUtils.deleteDirectory(root + adPid + "_temp");
            return;
        }
        FileUtils.deleteDirectory(root + adPid);
        boolean moved = new File(root + adPid + "_temp").renameTo(new File(root + adPid));
        Log.d("BootDownloadManager", "boot ad " + adPid + (ad != null ? " (" + ad.getContent().size() + " materials)" : "") + " in place: " + moved);
    }
}
