/*
 * Connects to a server URI and turns its events into app actions for WebSocketUtil. It reads the
 * manager's tag, handler and disconnect task but keeps no state of its own.
 */
package cc.beltavel.tv.utils

import android.content.Context
import android.content.Intent
import cc.beltavel.tv.app.AppConstants
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.net.URI

/**
 * Callbacks only log, except onMessage, which may broadcast, and onClose, which cancels the
 * pending disconnect.
 */
internal class SocketClient(
    private val manager: WebSocketUtil,
    private val context: Context,
    serverURI: URI
) : WebSocketClient(serverURI) {

    override fun onOpen(serverHandshake: ServerHandshake?) {
        LogConfig.logger.logInfoWithTag(
            manager.tag,
            "onOpen: "
        )
    }

    override fun onMessage(message: String?) {
        LogConfig.logger.logInfoWithTag(
            manager.tag,
            "onMessage: $message"
        )
        // This is a plain substring test on the exact text {code:SUCCESS}, braces included. So
        // x{code:SUCCESS}y matches, but {code: SUCCESS} with a space does not.
        if (message != null && message.isNotEmpty() && message.contains("{code:SUCCESS}")) {
            LogConfig.logger.logDebugWithTag(
                manager.tag, "context.sendBroadcast"
            )
            // The broadcast carries no extras, so receivers registered for
            // AppConstants.qrRewardSuccessKey learn only that a success message arrived.
            context.sendBroadcast(Intent(AppConstants.qrRewardSuccessKey))
        }
    }

    override fun onClose(
        code: Int,
        reason: String?,
        remote: Boolean
    ) {
        LogConfig.logger.logInfoWithTag(
            manager.tag,
            "onClose: "
        )
        // Cancel any pending disconnect once the connection closes; skipped when the handler or the
        // task is null.
        val handler = manager.handler
        val disconnectTask = manager.disconnectTask
        if (handler != null && disconnectTask != null)
            handler.removeCallbacks(disconnectTask)
    }

    override fun onError(ex: Exception?) {
        LogConfig.logger.logInfoWithTag(
            manager.tag,
            "onError: ${ex?.message}"
        )
    }

}
