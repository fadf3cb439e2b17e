/*
 * Preload timeout that advances PreloadService to its next source on the executor.
 */
package cc.beltavel.tv.service

class PreloadTimeoutTask(private val service: PreloadService) : Runnable {
    /**
     * Channel position the timeout was armed for. If channelPos has changed since then, run does
     * nothing.
     */
    private var counter = 0

    fun setCounter(counter: Int) {
        this.counter = counter
    }

    override fun run() {
        service.executor?.execute { //仍是当前频道时，切换到下一个源
            if (counter == service.channelPos) {
                service.sourceIndex += 1
                service.tryNextSource(counter)
            }
        }
    }
}
