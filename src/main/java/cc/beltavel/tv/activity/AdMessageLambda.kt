package cc.beltavel.tv.activity

import cc.beltavel.tv.model.MessageEvent
import cc.beltavel.tv.utils.LogConfig
import com.github.kittinunf.a.a_2
import com.github.kittinunf.fuel.a.u
import org.greenrobot.eventbus.EventBus

/**
 * Logs the splash ad type, then posts MESSAGE_AD; the result passed in is never read.
 */
class AdMessageLambda(private val activity: SplashAdTypeRequestHandler, private val adTypeProvider: a_2<String, *>) : (u) -> Unit {

    override fun invoke(it: u) {
        onResult(it)
    }

    fun onResult(it: u) {
        LogConfig.logger.logDebugWithTag(
            activity.activity.tag,
            "splashAdType: ${adTypeProvider.a()}"
        )
        EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_AD))
    }
}
