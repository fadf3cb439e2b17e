/*
 * Stand-in for the Dangbei ad SDK (com.dangbei.euthenia), which is not served here. It needs no
 * native library and shows no ad: its splash containers only report through their listener.
 */
package com.dangbei.euthenia.manager;

import android.content.Context;

public final class DangbeiAdManager {

    private static DangbeiAdManager instance;

    private Context context;
    private String appKey;
    private String appSecret;
    private String channel;

    private DangbeiAdManager() {
    }

    /**
     * The stand-in has no native library to load, so it is always ready.
     */
    public static boolean isLoadLib() {
        return true;
    }

    /**
     * Keeps the application context and the app's key, secret and channel.
     */
    public static void init(Context context, String appKey, String appSecret, String channel) {
        DangbeiAdManager manager = getInstance();
        manager.context = context.getApplicationContext();
        manager.appKey = appKey;
        manager.appSecret = appSecret;
        manager.channel = channel;
    }

    public static synchronized DangbeiAdManager getInstance() {
        if (instance == null) {
            instance = new DangbeiAdManager();
        }
        return instance;
    }

    /**
     * A container that shows nothing; it fails when init has not been given a key and secret.
     */
    public SplashAdContainer createSplashAdContainer(Context context) {
        return new SplashAdContainer(this.context != null && appKey != null && appSecret != null);
    }
}
