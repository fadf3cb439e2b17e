/*
 * Drives app start-up behind a static loading screen. onCreate clears stored splash keys and, when
 * the network is up, requests the host address; the request handlers call applyHost or the invoke*
 * steps to set the server URLs, check versions and fetch config, ads and the splash data. Ad
 * results, the version dialog and source loading report back as EventBus MessageEvents, and the
 * splash counts them. From the third counted event on, a skip action is scheduled two seconds
 * later. A centre/enter press with a channel number from the intent opens MainActivity at once.
 */
package cc.beltavel.tv.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Process
import android.support.v7.widget.AppCompatImageView
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import cc.beltavel.tv.R
import cc.beltavel.tv.ad.AdCallback
import cc.beltavel.tv.ad.DangbeiAdProvider
import cc.beltavel.tv.ad.HuanAdProvider
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.base.BaseActivity
import cc.beltavel.tv.model.ForceVersoin
import cc.beltavel.tv.model.Host
import cc.beltavel.tv.model.MessageEvent
import cc.beltavel.tv.utils.AppManager
import cc.beltavel.tv.utils.LogConfig
import cc.beltavel.tv.utils.NetworkUtil
import cc.beltavel.tv.utils.SourceLibUpdater
import cc.beltavel.tv.utils.SourceUtil
import cc.beltavel.tv.utils.VersionUtil
import cc.beltavel.tv.view.VersionCheckDialog
import com.dangbei.euthenia.manager.DangbeiAdManager
import com.github.kittinunf.fuel.httpGet
import com.timer.delay.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.opaque
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class SplashActivity : BaseActivity() {

    private val TAG = "SplashActivity"
    val tag
        get() = TAG
    var isAdShown = false
    /**
     * Set from channelNumber when the user confirms on the splash screen.
     */
    var selectedChannel = -1
    var pendingChannel = -1
    var versionUtil: VersionUtil? = null
    /**
     * Root of the splash view; showHuanAd adds the ad view to it, so it must be built in onCreate
     * before any ad is shown.
     */
    private lateinit var layout: FrameLayout //容器
    var splashImage: ImageView? = null
    /**
     * -1 means the intent carried no channel_number extra.
     */
    var channelNumber: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lets both onMessageEvent handlers receive posts; onDestroy unregisters.
        EventBus.getDefault().register(this)

        // Removes these keys so this launch starts without them; applyHost and onKeyDown write
        // splashAdNumberKey again when a channel number is present.
        Prefs.Preferences.remove(AppConstants.exitImageKey)
        Prefs.Preferences.remove(AppConstants.splashAdNumberKey)
        Prefs.Preferences.remove(AppConstants.openChannelNumberKey)
        Prefs.Preferences.remove(AppConstants.exitQrCodeKey)
        // Full-screen default splash image with a loading label pinned bottom-right, inset by the
        // _50 dimension on both edges.
        layout = frameLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            splashImage = ankoView({ AppCompatImageView(it) }, theme = 0) {
            }.lparams(matchParent, matchParent).apply {
                scaleType = ImageView.ScaleType.FIT_XY
                imageResource = R.drawable.default_splash
            }
            textView {
                text = "正在加载......"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimension(R.dimen._50))

                textColor = 0xffffff.opaque
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
                setMargins(0, 0, App.getDimensionPixelSize(R.dimen._50), App.getDimensionPixelSize(R.dimen._50))

            }
        }
        channelNumber = intent.getIntExtra("channel_number", -1)

        // Without a network the toast is the last step: no host request is made, so nothing here
        // moves the splash past the loading screen.
        if (!NetworkUtil.isAvailable(App.getContext())) {
            Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show()
            return
        }
        fetchHostUrl()

    }



    /**
     * Primary host lookup with 10-second connect and read timeouts;
     * SplashHostRequestHandler.requestHost receives the result.
     */
    private fun fetchHostUrl() {
        val url = getString(R.string.host_url)

        url.httpGet()
                .timeout(10 * 1000)
                .timeoutRead(10 * 1000)
                .responseString(SplashHostRequestHandler(this@SplashActivity)::requestHost)

    }

    //设定服务器地址
    @Throws(PackageManager.NameNotFoundException::class)
    fun applyHost(host: Host) {
        // A null or empty field keeps the current AppConstants value, so a partial host answer
        // overrides only what it carries.
        if (!host.base_url.isNullOrEmpty()) {
            AppConstants.baseUrl = host.base_url
        }
        if (!host.ws_url.isNullOrEmpty()) {
            AppConstants.wsUrl = host.ws_url
        }
        // Starts the source library and version checks before the config step; the version check's
        // outcome arrives through onMessageEvent(ForceVersoin).
        SourceLibUpdater.checkUpdate(App.getContext())
        versionUtil = VersionUtil()
        versionUtil?.checkVersion()
        // Zero and negative numbers, including the -1 default, take the config path; a positive
        // number is instead stored under splashAdNumberKey.
        if (channelNumber <= 0) {
            fetchAppConfig()
        } else {
            Prefs.Preferences.put(AppConstants.splashAdNumberKey, channelNumber)
        }
    }

    /**
     * Fallback host lookup with 20-second timeouts, twice those of fetchHostUrl;
     * HostFallbackRequestHandler.requestHostFallback handles the result.
     */
    private fun fetchHostIp() {
        val url = getString(R.string.host_ip)
        url.httpGet()
                .timeout(20 * 1000)
                .timeoutRead(20 * 1000)
                .responseString(HostFallbackRequestHandler(this@SplashActivity)::requestHostFallback)

    }

    /**
     * Fills {appid} in appPath with the UMENG_CHANNEL value, which must be non-null; for example,
     * appPath "x/{appid}" with channel "abc" gives baseUrl + "x/abc".
     */
    private fun fetchAppConfig() {
        val url = AppConstants.baseUrl + AppConstants.appPath.replace("{appid}", AppManager.getChannel(App.getContext(), "UMENG_CHANNEL")!!)
        url.httpGet()
                .timeout(5 * 1000)
                .timeoutRead(5 * 1000)
                .responseString(SplashAdTypeRequestHandler(this@SplashActivity)::requestAdType)
    }

    /**
     * Requests the app ad data with 5-second timeouts; AppAdRequestHandler.requestInitAppAd
     * handles the result.
     */
    private fun fetchSplashData() {
        val url = AppConstants.baseUrl + AppConstants.appAdPath
        url.httpGet()
                .timeout(5 * 1000)
                .timeoutRead(5 * 1000)
                .responseString(AppAdRequestHandler(this@SplashActivity)::requestInitAppAd)
    }

    /**
     * The when subject is the literal "dangbei", so only showDangbeiAd runs; changing the literal
     * to "huanwang" selects showHuanAd.
     */
    private fun initStoreAd() {
        LogConfig.logger.log(TAG, "initStoreAd")
        // the store this build is published to
        when ("dangbei") {
            "huanwang" -> showHuanAd()
            "dangbei" -> showDangbeiAd()
        }
    }

    /**
     * Each MESSAGE_AD counts toward the three events that onMessageEvent waits for.
     */
    private fun postAdMessage() {
        EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_AD))
    }

    /**
     * With a channel number present, centre or enter stores it and opens MainActivity; the key is
     * still passed on to super either way.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && channelNumber != -1) {
            selectedChannel = channelNumber
            Prefs.Preferences.put(AppConstants.splashAdNumberKey, selectedChannel)
            openMainActivity()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Ends the whole app process, not just this activity, so no request callback outlives the
     * splash.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        Process.killProcess(Process.myPid())
    }

    /**
     * Finishing the splash means Back from MainActivity does not return here.
     */
    private fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    // The steps the request handlers, ad listeners and dialog listeners move the splash on with.
    fun invokeOpenMainActivity() = openMainActivity()

    fun invokeFetchHostIp() = fetchHostIp()

    fun invokeInitStoreAd() = initStoreAd()

    fun invokeFetchSplashData() = fetchSplashData()

    fun invokePostAdMessage() = postAdMessage()

    /**
     * Counts every MessageEvent of any type and is never reset.
     */
    private var messageCount = 0
    /**
     * A null latest_version means no update, and posting MESSAGE_UPDATE still advances the count.
     * Otherwise the dialog is shown first, because its buttons are read with !! after show. With
     * force 1 the cancel button is relabelled and confirms an update; otherwise it only dismisses.
     * The update button always gets ForceUpdateConfirmListener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ForceVersoin) {
        LogConfig.logger.log(TAG, "onMessageEvent ForceVersoin")
        if (event.latest_version == null) {
            EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_UPDATE))
        } else {
            val updateDialog = VersionCheckDialog()
            val version = event.latest_version
            updateDialog.show(this, event.latest_version)
            if (event.force == 1) {

                updateDialog.cancelButton!!.text = "或者升级"
                updateDialog.cancelButton!!.setOnClickListener(UpdateDialogConfirmListener(this, version, updateDialog))
            } else {
                updateDialog.cancelButton!!.setOnClickListener(UpdateDialogCancelListener(this, updateDialog))
            }
            updateDialog.updateButton!!.setOnClickListener(ForceUpdateConfirmListener(this, version, updateDialog))
        }
    }
    /**
     * Example: once the ad, update and source messages have each arrived, the third brings
     * messageCount to 3 and schedules SplashSkipAction.onSplashTimeout 2000 ms later. A fourth
     * event schedules another.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: MessageEvent) {
        // MESSAGE_SOURCE also loads the source library before the event is counted.
        if(message.type == MessageEvent.MESSAGE_SOURCE) {
            SourceUtil.loadLib(applicationContext)
        }

        messageCount++
        if(messageCount >= 3) {
            2000L.delay { SplashSkipAction(this@SplashActivity).onSplashTimeout() }
        }
        LogConfig.logger.log(TAG, "onMessageEvent type: $message")
    }


    /**
     * Unregisters after super.onDestroy, so events posted up to then still reach this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A null view posts MESSAGE_AD at once so the count still advances. Otherwise the ad view,
     * added last, is drawn over the splash image.
     */
    private fun showHuanAd() {
        val splashAd = HuanAdProvider().showSplashAd(this, cc.beltavel.tv.activity.SplashAdOpenListener(this))
        if (splashAd == null) {
            postAdMessage()
        } else {
            layout.addView(splashAd)
        }

    }

    /**
     * If the Dangbei library is not loaded, MESSAGE_AD is posted at once; otherwise the provider
     * returns no view, and the outcome arrives only through the listener.
     */
    private fun showDangbeiAd() {
        if (!DangbeiAdManager.isLoadLib()) {
            postAdMessage()
            return
        }
        DangbeiAdProvider().showSplashAd(this, cc.beltavel.tv.activity.SplashAdFallbackListener(this))
    }

    /**
     * A click opens the ad page in HuanwangAdWebViewActivity while the splash stays behind;
     * finish, skip and failure each post MESSAGE_AD.
     */
    inner class SplashAdOpenListener(val activity: SplashActivity) : AdCallback {
        override fun onAdLoaded() {
        }
        override fun onAdClicked(url: String?) {
            val intent = Intent()
            intent.setClass(activity, HuanwangAdWebViewActivity::class.java)
            intent.putExtra("url", url) //传递网址参数
            activity.startActivity(intent)
        }
        override fun onAdFinished() {
            postAdMessage()
        }
        override fun onAdSkipped() {
            postAdMessage()
        }

        override fun onAdFailed() {
            postAdMessage()
        }

    }

    /**
     * A click opens the ad page like SplashAdOpenListener does, but of the end callbacks only
     * onAdSkipped posts MESSAGE_AD.
     */
    inner class SplashAdFallbackListener(val activity: SplashActivity) : AdCallback {
        override fun onAdLoaded() {
        }
        override fun onAdClicked(url: String?) {
            val intent = Intent()
            intent.setClass(activity, HuanwangAdWebViewActivity::class.java)
            intent.putExtra("url", url) //传递网址参数
            activity.startActivity(intent)
        }
        override fun onAdFinished() {
        }
        override fun onAdSkipped() {
            postAdMessage()
        }

        override fun onAdFailed() {
        }

    }
}
