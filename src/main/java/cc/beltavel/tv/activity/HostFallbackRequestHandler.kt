/*
 * Parses a fallback host from a successful response and applies it to the splash activity. Any
 * exception while parsing or applying, including a null parse result failing the non-null Host
 * declaration, sends the app straight to the main activity instead. Only a successful result is
 * handled.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.Host
import cc.beltavel.tv.utils.LogConfig
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.github.kittinunf.result.success
import com.google.gson.Gson

/**
 * Splash备用域名请求处理器
 */
class HostFallbackRequestHandler(private val activity: SplashActivity) {

    fun requestHostFallback(request: Request, response: Response, result: Result<String, FuelError>) {
        result.success {
            try {
                LogConfig.logger.debug(activity.tag, "host: ${result.component1()}")
                val type = HostFallbackToken().type
                val host: Host = Gson().fromJson<Host>(result.component1(), type)
                activity.applyHost(host)
            } catch (e: Exception) {
                activity.invokeOpenMainActivity()
            }
        }
    }
}
