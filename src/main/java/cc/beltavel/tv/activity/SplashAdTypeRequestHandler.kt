/*
 * Decides which splash ad path to take from the server's answer. A successful response first
 * records the server time from the Date header, then parses the ad type and sets the activity's
 * isAdShown from its api_ad flag. When isAdShown is true the store ad is initialised, otherwise
 * splash data is fetched. A failed request skips both and posts MESSAGE_AD on EventBus.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.MessageEvent
import cc.beltavel.tv.model.SplashAdType
import cc.beltavel.tv.utils.ServerTimeUtil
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

/**
 * 开屏广告类型请求处理器
 */
class SplashAdTypeRequestHandler(val activity: SplashActivity) {

    fun requestAdType(request: Request, response: Response, result: Result<String, FuelError>) {
        result.success {
            try {
                val serverTime = response.headers["Date"]
                // A missing Date header makes first() throw; the catch logs it so the ad decision
                // below still runs.
                ServerTimeUtil.getInstance()?.setServerDate(serverTime.first())
            } catch (e: Exception) {
                LogConfig.logger.error(activity.tag, "setTime exception: $e")
            }
            LogConfig.logger.debug(activity.tag, "splashAdType: ${result.component1()}")
            val type = SplashAdTypeToken().type
            var splashAdType: SplashAdType? = null
            try {
                splashAdType = Gson().fromJson<SplashAdType>(result.component1(), type)
            } catch (e: IllegalAccessException) {
                LogConfig.logger.error(activity.tag, "requestAdType exception1: $e")
            } catch (e: JsonSyntaxException) {
                LogConfig.logger.error(activity.tag, "requestAdType exception2: $e")
            }
            // When parsing fails or yields null, isAdShown keeps whatever value the activity
            // already had.
            if (splashAdType != null) {
                activity.isAdShown = splashAdType.api_ad
            }
            // For example, a body whose api_ad is true leads to invokeInitStoreAd; false leads to
            // invokeFetchSplashData.
            if (activity.isAdShown) {
                activity.invokeInitStoreAd()
            } else {
                activity.invokeFetchSplashData()
            }
        }
        result.failure {
            EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_AD))
        }
    }
}
