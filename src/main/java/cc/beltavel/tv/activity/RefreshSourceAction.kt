/*
 * A no-argument function that has the activity's source menu mark the current source again.
 */
package cc.beltavel.tv.activity

class RefreshSourceAction(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        refresh()
    }

    /**
     * Only delegates to the activity's refreshSource.
     */
    fun refresh() {
        activity.refreshSource()
    }
}
