/*
 * Reacts to the opening ad's callbacks. Skip, finish, failure and a click without a URL post the
 * ad message through the activity; a click with a URL leaves splash for the ad page.
 */
package cc.beltavel.tv.activity

import android.content.Intent
import cc.beltavel.tv.ad.AdCallback

/**
 * 开屏图广告监听器
 */
class SplashAdOpenListener(private val activity: SplashActivity) : AdCallback {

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
        if (s.isNullOrEmpty()) {
            activity.invokePostAdMessage()
        } else {
            val intent = Intent()
            intent.setClass(activity, MainActivity::class.java)
            val intentAd = Intent()
            intentAd.setClass(activity, HuanwangAdWebViewActivity::class.java)
            intentAd.putExtra("url", s)
            val intents = arrayOf(intent, intentAd)
            // The array order puts the ad web page on top of MainActivity, so going back from the
            // ad lands in the main page; the splash activity is then finished.
            activity.startActivities(intents)
            activity.finish()
        }
    }
}
