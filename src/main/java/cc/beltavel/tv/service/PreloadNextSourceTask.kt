/*
 * Moves PreloadService to its next source and passes along the channel counter this preload
 * attempt belongs to.
 */
package cc.beltavel.tv.service

class PreloadNextSourceTask(private val preloadService: PreloadService, private val preloadCounter:Int) : Runnable {
    override fun run() {
        // Advances sourceIndex before tryNextSource, so each run moves one source on.
        preloadService.sourceIndex+=1
        preloadService.tryNextSource(preloadCounter)
    }
}
