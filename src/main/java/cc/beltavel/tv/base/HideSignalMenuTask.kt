/*
 * Runnable that hides the owner's signal source menu when run.
 */
package cc.beltavel.tv.base

class HideSignalMenuTask(private val owner:BaseMainUi): Runnable {

    override fun run() {
       owner.hideSignalSourceMenu()
    }

}
