/*
 * Forwards Huan start-ad events to AdCallback: the ad's button counts as a skip, the timer running
 * out as finish, and load success or failure as loaded or failed.
 */
package cc.beltavel.tv.ad

import tv.huan.ad.view.AppStartADListener

class HuanAdListener(val callback : AdCallback) : AppStartADListener{
    override fun onClickButton() {
        callback.onAdSkipped()
    }

    override fun onClickAd(url: String?) {
        callback.onAdClicked(url)
    }

    override fun onLoadSuccess(appId: String?, adId: String?) {
        callback.onAdLoaded()
    }

    override fun onTimeFinish() {
        callback.onAdFinished()
    }

    override fun onLoadFailure() {
        callback.onAdFailed()
    }
}
