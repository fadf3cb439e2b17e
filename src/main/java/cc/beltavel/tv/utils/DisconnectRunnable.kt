/*
 * Runnable wrapper, so a WebSocketUtil disconnect can be handed to a handler or executor as a
 * task.
 */
package cc.beltavel.tv.utils

/**
 * Running this only calls disconnect on the manager; it opens nothing itself.
 */
internal class DisconnectRunnable(
    private val manager: WebSocketUtil
) : Runnable {
    override fun run() {
        manager.disconnect()
    }

}
