package cc.beltavel.tv.service

import com.github.kittinunf.a.a_2
import com.github.kittinunf.fuel.a.am
import com.github.kittinunf.fuel.a.at
import com.github.kittinunf.fuel.a.u

internal class MonitorResponseHandler(private val monitorService: MonitorService) : (am, at, a_2<String, u>) -> Unit {
    override fun invoke(request: am, response: at, result: a_2<String, u>) {
        onMonitorResponse(request, response, result)
    }

    fun onMonitorResponse(request: am, response: at, result: a_2<String, u>) {
        monitorService.executor?.execute {
            monitorService.monitorBaseUrl = response.b()
        }
    }
}
