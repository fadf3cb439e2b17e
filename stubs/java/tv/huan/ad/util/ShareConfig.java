/*
 * Stand-in for the Huan ad SDK (tv.huan.ad), which is not served here: per-key ad settings and cookies, kept in SharedPreferences.
 */
package tv.huan.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class ShareConfig {

    private static ShareConfig instance;

    private final SharedPreferences preferences;

    private ShareConfig(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("HuanAdConfig", Context.MODE_PRIVATE);
    }

    public static synchronized ShareConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ShareConfig(context);
        }
        return instance;
    }

    private void put(String name, String key, String value) {
        preferences.edit().putString(name + "_" + key, value).apply();
    }

    /** The stored value, or "" so cookies can be joined. */
    private String get(String name, String key) {
        return preferences.getString(name + "_" + key, "");
    }

    public void setAdCf(String key, String value) {
        put("cf", key, value);
    }

    public String getAdCf(String key) {
        return get("cf", key);
    }

    public void setAdSdf(String key, String value) {
        put("sdf", key, value);
    }

    public String getAdSdf(String key) {
        return get("sdf", key);
    }

    public void setAdPuv(String key, String value) {
        put("puv", key, value);
    }

    public String getAdPuv(String key) {
        return get("puv", key);
    }

    public void setAdSuv(String key, String value) {
        put("suv", key, value);
    }

    public String getAdSuv(String key) {
        return get("suv", key);
    }

    public void setAdCduv(String key, String value) {
        put("cduv", key, value);
    }

    public String getAdCduv(String key) {
        return get("cduv", key);
    }

    public void setAdCuv(String key, String value) {
        put("cuv", key, value);
    }

    public String getAdCuv(String key) {
        return get("cuv", key);
    }

    public void setAdMzid(String key, String value) {
        put("mzid", key, value);
    }

    public String getAdMzid(String key) {
        return get("mzid", key);
    }

    public void setAdType(String key, String value) {
        put("adType", key, value);
    }

    public void setAdWebUrl(String key, String value) {
        put("adWebUrl", key, value);
    }

    public void setClickM(String key, String value) {
        put("clickM", key, value);
    }

    public String getClickM(String key) {
        return get("clickM", key);
    }

    public void setClickTPM(String key, String value) {
        put("clickTPM", key, value);
    }

    public String getClickTPM(String key) {
        return get("clickTPM", key);
    }
}
