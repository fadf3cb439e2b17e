/*
 * Runnable that asks MainActivity to refresh the activity it holds.
 */
package cc.beltavel.tv.activity

internal class MainRefreshTask(private val activity: MainActivity) : Runnable {
  override fun run() {
    MainActivity.refresh(activity)
  }
}
