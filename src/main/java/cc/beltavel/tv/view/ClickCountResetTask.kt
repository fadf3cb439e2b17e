/*
 * Runnable that, when run, sets the owning menu's hidden click counter back to zero.
 */
package cc.beltavel.tv.view

class ClickCountResetTask : Runnable {

    private val listener: MenuClickListener

    constructor(listener: MenuClickListener) {
        this.listener = listener;
    }

    override fun run() {
        listener.menu.clickCount = 0
    }
}
