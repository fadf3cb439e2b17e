/*
 * Wraps the Dangbei SDK: init sets it up only when its native library is loaded, and showSplashAd
 * opens the SDK's own splash container.
 */
package cc.beltavel.tv.ad

import android.content.Context
import android.view.ViewGroup
import cc.beltavel.tv.R
import com.dangbei.euthenia.manager.DangbeiAdManager

class DangbeiAdProvider: AdProvider() {


    override fun init(context: Context) {
        if (DangbeiAdManager.isLoadLib()) {
            // The key and secret come from string resources, with "dangbei" passed as the channel
            // name.
            DangbeiAdManager.init(context,
                    context.getString(R.string.dangbei_key),
                    context.getString(R.string.dangbei_secret),
                    "dangbei")
        }
    }
    /**
     * Always returns null, so callers get no view to add and learn the outcome only through the
     * callback.
     */
    fun showSplashAd(context:Context, callback: AdCallback):ViewGroup? {
        val adContainer = DangbeiAdManager.getInstance().createSplashAdContainer(context)
        adContainer?.open()
        adContainer?.setOnAdDisplayListener(DangbeiAdListener(callback))
        return null
    }
}
