/*
 * Parses the ad list fetched during splash and applies each entry by its type: the opening ad
 * image is loaded into the splash view and made clickable, and the default channel and the two
 * exit-screen image URIs are saved to Prefs. The SplashActivity is shared state: its fields
 * channelNumber, pendingChannel, selectedChannel and splashImage are written here. An empty body,
 * a finished parse and a failed request each post MESSAGE_AD on EventBus, which lets the splash
 * flow move on whether or not any ads arrived.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.R
import cc.beltavel.tv.GlideApp
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.model.AppAd
import cc.beltavel.tv.model.MessageEvent
import cc.beltavel.tv.utils.LogConfig
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.github.kittinunf.result.failure
import com.github.kittinunf.result.success
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * APP广告初始化请求处理器
 */
class AppAdRequestHandler(private val activity: SplashActivity) {

    fun requestInitAppAd(request: Request, response: Response, result: Result<String, FuelError>) {
        result.success {
            // A null or empty body has nothing to parse, so only MESSAGE_AD is posted and the rest
            // of the block is skipped.
            if (result.component1().isNullOrEmpty()) {
                EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_AD))
                return@success
            }
            LogConfig.logger.debug(activity.tag, "initAppAd() result: ${result.component1()}")
            val type = AppAdListToken().type
            var appAdList: ArrayList<AppAd>? = null
            try {
                // A caught parse error leaves appAdList null, which the emptiness check below
                // treats the same as an empty list.
                appAdList = Gson().fromJson<Any>(result.component1(), type) as ArrayList<AppAd>
            } catch (e: IllegalAccessException) {
                LogConfig.logger.error(activity.tag, "initAppAd IllegalAccessException: $e")
            } catch (e: JsonSyntaxException) {
                LogConfig.logger.error(activity.tag, "initAppAd JsonSyntaxException: $e")
            }
            if (!appAdList.isNullOrEmpty()) {
                for (item in appAdList) {
                    // Items are applied in list order, so a later item of the same type overwrites
                    // the field or Prefs value an earlier one set.
                    if (item.type == "OPEN_APP_AD") {
                        // 开屏图设置
                        GlideApp.with(activity)
                            .load(item.picture.uri)
                            .placeholder(R.drawable.default_splash)
                            .error(R.drawable.default_splash)
                            .into(activity.splashImage!!)
                        if (item.dest_channel != null) activity.channelNumber = item.dest_channel!!.number
                        // The listener reads channelNumber when clicked, not now; e.g. a
                        // dest_channel number of 5 sets channelNumber to 5, and a click then saves
                        // 5 under splashAdNumberKey before opening the main activity.
                        activity.splashImage!!.setOnClickListener {
                            activity.selectedChannel = activity.channelNumber
                            Prefs.accessor.put(AppConstants.splashAdNumberKey, activity.selectedChannel)
                            activity.invokeOpenMainActivity()
                        }
                    } else if (item.type == "DEFAULT_CHANNEL") {
                        // 默认频道设置
                        if (item.dest_channel != null) {
                            activity.pendingChannel = item.dest_channel!!.number
                            Prefs.accessor.put(AppConstants.openChannelNumberKey, activity.pendingChannel)
                        }
                    } else if (item.type == "REWARD_APP_AD" && item.picture != null) {
                        // 打赏广告图片
                        Prefs.accessor.put(AppConstants.exitQrCodeKey, item.picture.uri)
                    } else if (item.type == "CLOSE_APP_AD" && item.picture != null) {
                        // 关闭页面图片
                        Prefs.accessor.put(AppConstants.exitImageKey, item.picture.uri)
                    }
                }
            }
            EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_AD))
        }
        result.failure {
            EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_AD))
        }
    }
}
