package cc.beltavel.tv.utils

/**
 * Running this only calls disconnect on the manager; it opens nothing itself.
 */
internal class ReconnectRunnable(
    private val manager: WebSocketUtil
) : Runnable {
    override fun run() {
        manager.disconnect()
    }

}
