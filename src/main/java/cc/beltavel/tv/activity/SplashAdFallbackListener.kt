package cc.beltavel.tv.activity

import cc.beltavel.tv.ad.AdCallback

/**
 * Splash广告备用监听器
 */
class SplashAdFallbackListener(private val activity: SplashActivity) : AdCallback {

    /**
     * Loaded does nothing. Every other outcome, including a click, posts the ad message.
     */
    override fun onAdLoaded() {
    }

    override fun onAdSkipped() {
        activity.invokePostAdMessage()
    }

    override fun onAdFinished() {
        activity.invokePostAdMessage()
    }

    override fun onAdFailed() {
        activity.invokePostAdMessage()
    }

    override fun onAdClicked(s: String?) {
        activity.invokePostAdMessage()
    }
}
