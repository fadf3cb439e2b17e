/*
 * Runnable that hides the owner's channel info banner when run.
 */
package cc.beltavel.tv.base

class HideBannerTask(private val owner:BaseMainUi): Runnable{

    override fun run() {
        owner.hideChannelInfoBanner()
    }

}
