package cc.beltavel.tv.service

class PreloadTask(private val preloadService: PreloadService, private val index:Int) : Runnable {
    override fun run() {
        // Advances sourceIndex before tryNextSource, so each run moves one source on.
        preloadService.sourceIndex+=1
        preloadService.tryNextSource(index)
    }
}
