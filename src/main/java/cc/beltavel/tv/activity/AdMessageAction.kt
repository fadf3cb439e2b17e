/*
 * Error callback of the splash ad-type request. invoke hands over to onResult, which logs the
 * result captured at construction under the activity's tag and then posts MESSAGE_AD on the
 * default EventBus.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.MessageEvent
import cc.beltavel.tv.utils.LogConfig
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import org.greenrobot.eventbus.EventBus

/**
 * Logs the splash ad type, then posts MESSAGE_AD; the error passed in is never read.
 */
class AdMessageAction(private val handler: SplashAdTypeRequestHandler, private val adTypeResult: Result<String, *>) : (FuelError) -> Unit {

    override fun invoke(error: FuelError) {
        onResult(error)
    }

    fun onResult(error: FuelError) {
        LogConfig.logger.logDebugWithTag(
            handler.activity.tag,
            "splashAdType: ${adTypeResult.component1()}"
        )
        EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_AD))
    }
}
