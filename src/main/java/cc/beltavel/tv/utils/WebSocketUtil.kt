/*
 * Keeps one WebSocket connection to wsUrl, tagged with the device id as the sn query. Each connect
 * that creates a client also schedules DisconnectRunnable to run 10 minutes later on handler.
 * connect does nothing while a client exists. disconnect closes the client and clears it, so the
 * next connect opens a fresh one.
 */
package cc.beltavel.tv.utils

import android.content.Context
import android.os.Handler
import cc.beltavel.tv.app.AppConstants
import java.net.URI
import java.net.URISyntaxException

class WebSocketUtil {

    internal val tag = "WebSocketUtil"

    private var client: org.java_websocket.client.WebSocketClient? = null
    private var uri: URI? = null
    private var url: String? = null

    internal var handler: Handler? = null
    internal var disconnectTask: DisconnectRunnable? = null

    fun connect(context: Context) {

        try {
            val wsUrlPort: String = AppConstants.wsUrl
            val deviceId = DeviceUtils.getDeviceId(context)
            url = wsUrlPort + "?sn=" + deviceId
            LogConfig.logger.i(tag, "address: " + url)
            uri = URI(url)

        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }


        if (client == null) {
            if (handler == null) {
                // Handler() binds to the calling thread's Looper, so the first connect must come
                // from a thread that has one.
                handler = Handler()
            }
            if (disconnectTask == null) {
                disconnectTask = DisconnectRunnable(this)
            }
            //10分钟后执行
            handler!!.postDelayed(disconnectTask!!, (1000 * 60 * 10).toLong())

            client = SocketClient(this, context, uri!!)
            client!!.connect()
        }
    }

    fun disconnect() {
        if (null != client) {
            LogConfig.logger.i(tag, "closeWebSocket()")
            try {
                // Errors from close are ignored, and client is cleared in every case.
                client!!.close()
            } catch (e: Exception) {
            }

        }
        client = null
    }
}
