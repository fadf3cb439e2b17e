package cc.beltavel.tv.service

import com.github.kittinunf.a.a_2
import com.github.kittinunf.a.e
import com.github.kittinunf.fuel.a.am
import com.github.kittinunf.fuel.a.at
import com.github.kittinunf.fuel.a.u

internal class PreloadResultHandler(
    private val service: PreloadService,
    private val sourceIndex: Int
) : (am, at, a_2<String, u>) -> Unit {

    override fun invoke(request: am, response: at, result: a_2<String, u>) {
        onPreloadResponse(request, response, result)
    }

    fun onPreloadResponse(request: am, response: at, result: a_2<String, u>) {
        e.a(result) { //预加载成功
            service.executor?.execute {
                service.savePreloadUrl(
                    sourceIndex,
                    service.currentChannel,
                    service.currentPreloadUrl,
                    service.sourceIndex
                )
            }
        }
        e.b(result) { //预加载失败，还有可用的源时切换到下一个源
            service.executor?.execute {
                if (service.sourceIndex < service.currentChannel!!.sources.size) {
                    service.sourceIndex += 1
                    service.tryNextSource(sourceIndex)
                }
            }
        }
    }
}
