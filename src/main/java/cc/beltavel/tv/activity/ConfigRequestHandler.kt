/*
 * Parses the main page's config list from a successful response and passes it to the activity's
 * configManager; a failed result is not acted on here, so the current configs stay as they were.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.model.Config
import cc.beltavel.tv.utils.LogConfig
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.github.kittinunf.result.success
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

/**
 * 主页面配置列表请求处理器
 */
class ConfigRequestHandler(private val activity: MainActivity) {

    fun requestConfig(request: Request, response: Response, result: Result<String, FuelError>) {
        result.success {
            // A null or empty body is skipped without logging, leaving the existing configs
            // untouched.
            if (result.component1().isNullOrEmpty()) return@success
            // An IllegalStateException or a JsonSyntaxException is logged and updateConfigs is not
            // called.
            try {
                val type = ConfigListToken().type
                val configList = Gson().fromJson<List<Config>>(result.component1(), type)
                // updateConfigs receives the list only after fromJson has returned, so a body that
                // fails to parse leaves the configs as they were.
                activity.configManager.updateConfigs(configList)
            } catch (e: IllegalStateException) {
                LogConfig.logger.error(activity.tag, "requestConfig: ${e.message}")
            } catch (e: JsonSyntaxException) {
                LogConfig.logger.error(activity.tag, "requestConfig: ${e.message}")
            }
        }
    }
}
