/*
 * Wraps the activity's initPlayer in a no-argument function, so invoking it sets the player's
 * listeners.
 */
package cc.beltavel.tv.activity

class InitPlayerAction(private val activity: MainActivity) : () -> Unit {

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
