/*
 * Runnable that refreshes the activity after LoadUrlTask loses its web source.
 */
package cc.beltavel.tv.activity

internal class RetryRefreshTask(private val owner: LoadUrlTask) : Runnable {
  override fun run() {
    MainActivity.refresh(owner.owner.activity)
  }
}
