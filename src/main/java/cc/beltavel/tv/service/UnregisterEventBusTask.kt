/*
 * Runnable that removes the preload service from the default EventBus.
 */
package cc.beltavel.tv.service

internal class UnregisterEventBusTask(private val service: PreloadService) : Runnable {
    override fun run() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(service)
    }
}
