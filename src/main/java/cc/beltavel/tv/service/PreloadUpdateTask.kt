/*
 * Runnable that restarts preloading from the service's current channelPos.
 */
package cc.beltavel.tv.service

internal class PreloadUpdateTask(private val service: PreloadService) : Runnable {
    override fun run() {
        service.startPreload(service.channelPos)
    }
}
