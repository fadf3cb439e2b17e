/*
 * Validates a host answer and applies it to the splash activity, or falls back to fetching the
 * host by IP. Any rejection, whether a failed request, a missing key, an empty field or a parse
 * exception, calls invokeFetchHostIp.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.Host
import cc.beltavel.tv.utils.LogConfig
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.github.kittinunf.result.failure
import com.github.kittinunf.result.success
import com.google.gson.Gson

/**
 * Splash域名请求处理器
 */
class SplashHostRequestHandler(private val activity: SplashActivity) {

    fun requestHost(request: Request, response: Response, result: Result<String, FuelError>) {
        result.success {
            // A cheap substring check runs before parsing: a body lacking either key text goes
            // straight to the IP fallback.
            if (result.component1() != null && result.component1()!!.contains("base_url") && result.component1()!!.contains("ws_url")) {
                LogConfig.logger.debug(activity.tag, "host: ${result.component1()}")
                try {
                    val type = HostToken().type
                    val host: Host? = Gson().fromJson<Host>(result.component1(), type)
                    // The keys may exist with empty values; e.g. an empty base_url with a
                    // non-empty ws_url passes the substring check but fails here and falls back to
                    // IP.
                    if (host != null && !host.base_url.isNullOrEmpty() && !host.ws_url.isNullOrEmpty()) {
                        activity.applyHost(host)
                    } else {
                        activity.invokeFetchHostIp()
                    }
                } catch (e: Exception) {
                    activity.invokeFetchHostIp()
                }
            } else {
                activity.invokeFetchHostIp()
            }
        }
        result.failure {
            activity.invokeFetchHostIp()
        }
    }
}
