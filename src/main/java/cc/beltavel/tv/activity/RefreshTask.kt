/*
 * Runnable that refreshes the MainActivity held by its PlayChannelRunnable owner.
 */
package cc.beltavel.tv.activity

internal class RefreshTask(private val owner: PlayChannelRunnable) : Runnable {
  override fun run() {
    MainActivity.refresh(owner.activity)
  }
}
