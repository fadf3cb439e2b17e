package cc.beltavel.tv.ad

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.ViewGroup
import cc.beltavel.tv.utils.DeviceUtils
import tv.huan.ad.sdk.HuanAD

/**
 * Wraps the Huan ad SDK: init registers the device and selects the formal server, and showSplashAd
 * asks the SDK for a start-ad view.
 */
class HuanAdProvider: AdProvider() {
    override fun init(context: Context) {
        // Identifies the device by brand, Build.DEVICE and the secure ANDROID_ID setting.
        HuanAD.getInstance().init(DeviceUtils.getDeviceBrand(), Build.DEVICE, Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID), context)
        HuanAD.getInstance().setFormalServer(true)
    }
    fun showSplashAd(context:Context, callback:AdCallback):ViewGroup? {
        // May return null; SplashActivity adds a non-null view to its layout and treats null as no
        // ad.
        return HuanAD.getInstance().getAppStartADView("YOUR_HUAN_AD_POSITION_ID", context.packageName,  HuanAdListener(callback), true)
    }
}
