/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: downloads start-ad materials one after another; a file is written as name.download and takes its name once complete.
 */
package tv.huan.ad.download.service;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.huan.ad.util.FileUtils;
import tv.huan.ad.util.Log;

public class DownloadControl {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DownloadControl(Context context) {
    }

    /**
     * Downloads url to dir + name (dir ends in '/').
     */
    public void addTask(final String url, final String name, final String dir) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File part = new File(dir + name + ".download");
                boolean ok = FileUtils.download(url, part.getPath()) && part.renameTo(new File(dir + name));
                Log.d("DownloadControl", "download " + url + " -> " + dir + name + ": " + ok);
                if (!ok) {
                    part.delete();
                }
            }
        });
    }
}
