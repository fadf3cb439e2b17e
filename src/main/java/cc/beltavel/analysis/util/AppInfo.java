/*
 * Gets the app's display label and version name from PackageManager the first time and stores each
 * one through PrefsHelper under "app_name" and "app_version". After that, each value is answered
 * from that store. If the system gives nothing usable, or the package lookup fails, the value
 * becomes the literal string "null".
 */
package cc.beltavel.analysis.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfo {


    /**
     * 获取app的名称
     *
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        try {
            // A stored value is returned as is, including an earlier "null" fallback, so a later
            // label change is only seen once the key is cleared.
            String app_name = PrefsHelper.getInstance(context).getString(
                    "app_name", null);
            if (app_name == null) {
                // The package name is read back through PackageInfo and then used to ask for the
                // ApplicationInfo that getApplicationLabel needs.
                String packageName = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).packageName;
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(
                                packageName,
                                PackageManager.GET_META_DATA);
                app_name = context.getPackageManager()
                        .getApplicationLabel(applicationInfo).toString();
                if (app_name == null || app_name.isEmpty()) {
                    app_name = "null";
                }
                PrefsHelper.getInstance(context).put("app_name", app_name);
            }
            return app_name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This line is reached only when the package lookup throws. Nothing is stored, so the next
        // call tries the lookup again.
        return "null";
    }


    /**
     * 获取app的版本号versionName
     *
     * @param context
     * @return
     */
    public static String getAppVersion(Context context) {
        try {
            String version = PrefsHelper.getInstance(context).getString(
                    "app_version", null);
            if (version == null) {
                version = context
                        .getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
                if (version == null || version.isEmpty()) {
                    version = "null";
                }
                PrefsHelper.getInstance(context).put(
                        "app_version", version);
            }
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "null";
    }


}
