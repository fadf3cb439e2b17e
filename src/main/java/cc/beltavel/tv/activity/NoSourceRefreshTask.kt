/*
 * Runnable that refreshes the MainActivity reached through its LoadUrlTask's owner.
 */
package cc.beltavel.tv.activity

internal class NoSourceRefreshTask(private val owner: LoadUrlTask) : Runnable {
  override fun run() {
    MainActivity.refresh(owner.owner.activity)
  }
}
