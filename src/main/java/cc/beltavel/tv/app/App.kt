/*
 * Application entry point and holder of app-wide state. The companion keeps the watched channel,
 * source, token and device code, and passes dimension lookups to appHolder. onCreate first stores
 * the application context in appHolder. Then, in processes whose name does not contain
 * ".service.", it runs app initialisation, stats, analytics, the ad provider and crash reporting.
 */
package cc.beltavel.tv.app

import android.app.Application
import android.content.Context
import android.os.Process
import cc.beltavel.stats.StatsConfig
import cc.beltavel.tv.ad.AdProvider
import cc.beltavel.tv.ad.DangbeiAdProvider
import cc.beltavel.tv.ad.HuanAdProvider
import cc.beltavel.tv.utils.AppManager
import cc.beltavel.tv.utils.LogConfig
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure

class App : Application() {
  companion object {
    lateinit var app: Context
    var userToken: String = ""

    /**
     * Stays -1 until setChannelNumber records a channel.
     */
    var lastChannelNumber = -1
    var currentSource: String = ""
    var deviceCode: String = ""

    val appHolder = AppAccessor()

    // Channel and group of the channel being watched, kept for the stats reports.
    private var channelName: String = ""
    private var groupName: String = ""

    fun getContext(): Context = app

    fun getDimension(id: Int): Float = appHolder.getDimension(id)
    fun getDimenFloat(id: Int): Float = appHolder.getDimension(id)
    fun getDimensionPixelSize(id: Int): Int = appHolder.getDimensionPixelSize(id)
    fun getDimenPx(id: Int): Int = appHolder.getDimensionPixelSize(id)

    fun getChannelName(): String = channelName
    fun setChannelName(name: String) {
      channelName = name
    }

    fun getGroupName(): String = groupName
    fun setGroupName(name: String) {
      groupName = name
    }

    fun setSourceUrl(url: String) {
      currentSource = url
    }

    /**
     * The channel being watched is also saved, so the next launch starts on it.
     */
    fun setChannelNumber(number: Int) {
      lastChannelNumber = number
      // Stored under lastChannelNumberKey as an Int through PrefsAccessor.putInt, which commits at
      // once.
      Prefs.accessor.put(AppConstants.lastChannelNumberKey, number)
    }
  }

  override fun onCreate() {
    super.onCreate()

    // This must run before anything else, because Prefs reads appHolder.appContext when it first
    // initialises.
    appHolder.appContext =  applicationContext
    // Processes whose name contains ".service." skip all SDK and ad setup.
    if (!AppManager.getProcessName(this, Process.myPid()).contains(".service.")) {
      LogConfig.logger.logDebug("Application-----init")
      AppInitializer.init(applicationContext)
      StatsConfig.init(appHolder.appContext, false)
      UMConfigure.init(this, UMConfigure.DEVICE_TYPE_BOX, null)

      //init ad
      var adProvider: AdProvider? = null

      // Both sides are literals, so the first test is false and the second true, which means
      // DangbeiAdProvider is the provider that gets created.
      if("dangbei" == "huanwang"){
        //init ad
        adProvider = HuanAdProvider()
      } else if ("dangbei" == "dangbei") {
        //init ad
        adProvider = DangbeiAdProvider()
      }

      adProvider?.init(this)

      // init bugly
      CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }
  }
}
