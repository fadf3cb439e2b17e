/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: the SDK's entry point.
 * It keeps the device identity and the start-ad timings, and hands exposures on to
 * HuanAdsManager. It shows no ad: getAppStartADView gives no view.
 */
package tv.huan.ad.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.huan.ad.net.HuanAdsManager;
import tv.huan.ad.util.FileUtils;
import tv.huan.ad.util.ShareConfig;
import tv.huan.ad.view.AppStartADListener;

public class HuanAD {

    private static HuanAD instance;

    private Context context;
    private String brand;
    private String device;
    private String deviceId;
    private boolean formalServer;
    private int appStartADTime;
    private int appOpenTime;

    public static synchronized HuanAD getInstance() {
        if (instance == null) {
            instance = new HuanAD();
        }
        return instance;
    }

    /**
     * Keeps the device identity (brand, build device name, ANDROID_ID) and the application context.
     */
    public void init(String brand, String device, String deviceId, Context context) {
        this.brand = brand;
        this.device = device;
        this.deviceId = deviceId;
        this.context = context.getApplicationContext();
    }

    public void setFormalServer(boolean formalServer) {
        this.formalServer = formalServer;
    }

    /**
     * No ad is shown, so there is no start-ad view and no listener event.
     */
    public ViewGroup getAppStartADView(String adPositionId, String appId, AppStartADListener listener, boolean visibleButton) {
        return null;
    }

    public int getAppStartADTime() {
        return appStartADTime;
    }

    public void setAppStartADTime(int appStartADTime) {
        this.appStartADTime = appStartADTime;
    }

    public int getAppOpenTime() {
        return appOpenTime;
    }

    public void setAppOpenTime(int appOpenTime) {
        this.appOpenTime = appOpenTime;
    }

    /**
     * Sends the exposure URL under the cookie key; nothing is sent before init.
     */
    public void exposureAd(String key, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        HuanAdsManager.getInstance(context, brand + "/" + device + "/" + deviceId).adsExposure(url, key);
    }

    /**
     * Reports a click: the click-monitor URLs stored for the key are sent as exposures.
     */
    public void fixedClickReport(String key) {
        if (context == null) {
            return;
        }
        exposureAd(key, ShareConfig.getInstance(context).getClickM(key));
        exposureAd(key, ShareConfig.getInstance(context).getClickTPM(key));
    }

    /**
     * Paths of the boot-ad material files kept in the app's storage (temp directories left out),
     * or null when there are none.
     */
    public String[] getInnerPath(Context context) {
        List<String> paths = new ArrayList<String>();
        File[] pidDirs = new File(FileUtils.getDir(context)).listFiles();
        if (pidDirs != null) {
            for (File pidDir : pidDirs) {
                if (!pidDir.getName().endsWith("_temp")) {
                    addFiles(pidDir, paths);
                }
            }
        }
        return paths.isEmpty() ? null : paths.toArray(new String[0]);
    }

    private void addFiles(File file, List<String> paths) {
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile()) {
                paths.add(file.getAbsolutePath());
            }
            return;
        }
        for (File child : children) {
            addFiles(child, paths);
        }
    }
}
