/*
 * Runnable that stops loading in the activity's web source, if one is set.
 */
package cc.beltavel.tv.activity

import android.os.DeadObjectException
import cc.beltavel.tv.utils.LogConfig

internal class StopLoadTask(private val owner: PlayChannelRunnable) : Runnable {
  override fun run() {
    try {
      MainActivity.getWebSource(owner.activity)?.stopLoad()
    } catch (e: DeadObjectException) {
      // A dead remote source is cleared so later calls see none, and the error is only logged.
      MainActivity.setWebSource(owner.activity, null)
      LogConfig.logger.logErrorWithTag(MainActivity.tag, e.localizedMessage)
    }
  }
}
