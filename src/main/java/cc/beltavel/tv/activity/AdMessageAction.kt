package cc.beltavel.tv.activity

import cc.beltavel.tv.model.MessageEvent
import cc.beltavel.tv.utils.LogConfig
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import org.greenrobot.eventbus.EventBus

/**
 * Logs the splash ad type, then posts MESSAGE_AD; the result passed in is never read.
 */
class AdMessageAction(private val activity: SplashAdTypeRequestHandler, private val adTypeProvider: Result<String, *>) : (FuelError) -> Unit {

    override fun invoke(it: FuelError) {
        onResult(it)
    }

    fun onResult(it: FuelError) {
        LogConfig.logger.logDebugWithTag(
            activity.activity.tag,
            "splashAdType: ${adTypeProvider.component1()}"
        )
        EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_AD))
    }
}
