/*
 * Stand-in for the Dangbei ad SDK (com.dangbei.euthenia), which is not served here: the splash ad
 * container. It shows no ad; open() reports the empty ad as displayed and finished (or failed
 * when the SDK was not initialised) to its listener.
 */
package com.dangbei.euthenia.manager;

import android.os.Handler;
import android.os.Looper;

public class SplashAdContainer {

    private final boolean initialised;
    private OnAdDisplayListener listener;

    SplashAdContainer(boolean initialised) {
        this.initialised = initialised;
    }

    public void setOnAdDisplayListener(OnAdDisplayListener listener) {
        this.listener = listener;
    }

    /**
     * Reports on the main thread after the caller's current step, so a listener set right after
     * open() still receives the events.
     */
    public void open() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!initialised) {
                    listener.onFailed(new IllegalStateException("DangbeiAdManager.init was not called"));
                    return;
                }
                listener.onDisplaying();
                listener.onFinished();
            }
        });
    }
}
