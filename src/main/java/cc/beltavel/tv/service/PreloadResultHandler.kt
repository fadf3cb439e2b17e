/*
 * Fuel callback for one preload request, carrying the preloadCounter it was created with. On
 * success it stores the channel, URL and source index the service currently holds. On failure it
 * moves the service on to its next source. Both branches run on the service's executor and are
 * dropped when that executor is null.
 */
package cc.beltavel.tv.service

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.github.kittinunf.result.failure
import com.github.kittinunf.result.success

internal class PreloadResultHandler(
    private val service: PreloadService,
    private val preloadCounter: Int
) : (Request, Response, Result<String, FuelError>) -> Unit {

    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        onPreloadResponse(request, response, result)
    }

    fun onPreloadResponse(request: Request, response: Response, result: Result<String, FuelError>) {
        result.success { //预加载成功
            service.executor?.execute {
                // These service fields are read when the task runs, not when the response arrived.
                service.savePreloadUrl(
                    preloadCounter,
                    service.currentChannel,
                    service.currentPreloadUrl,
                    service.sourceIndex
                )
            }
        }
        result.failure { //预加载失败，还有可用的源时切换到下一个源
            service.executor?.execute {
                // The index is advanced only while it is below the channel's source count, and
                // tryNextSource receives the same preloadCounter.
                if (service.sourceIndex < service.currentChannel!!.sources.size) {
                    service.sourceIndex += 1
                    service.tryNextSource(preloadCounter)
                }
            }
        }
    }
}
