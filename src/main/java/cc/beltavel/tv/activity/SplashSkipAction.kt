/*
 * Forwards the splash timeout to the activity's invokeOpenMainActivity.
 */
package cc.beltavel.tv.activity

/**
 * 进入主页面的动作
 */
class SplashSkipAction(private val activity: SplashActivity) {

    fun onSplashTimeout() {
        activity.invokeOpenMainActivity()
    }
}
