package cc.beltavel.tv.activity

class InitLambda(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        performInit()
    }

    /**
     * Only delegates to initPlayer; no state beyond the activity.
     */
    fun performInit() {
        activity.initPlayer()
    }
}
