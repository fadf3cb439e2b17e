/*
 * Runnable that subscribes the preload service to the default EventBus.
 */
package cc.beltavel.tv.service

internal class RegisterEventBusTask(private val service: PreloadService) : Runnable {
    override fun run() {
        org.greenrobot.eventbus.EventBus.getDefault().register(service)
    }
}
