package cc.beltavel.tv.activity

import android.os.DeadObjectException
import kotlin.jvm.internal.Ref

/**
 * Resolves the play URL through the web source, then plays it, or refreshes if it is "-1".
 */
internal class LoadUrlTask(
  internal val owner: PlayChannelRunnable,
  private val sourceRef: Ref.ObjectRef<String>
) : Runnable {

  /**
   * sourceRef.element is read when the task runs, so a value set after the task is built is still
   * used.
   */
  override fun run() {
    if (MainActivity.getWebSource(owner.activity) != null) {
      try {
        MainActivity.setPlayUrl(
          owner.activity,
          MainActivity.getWebSource(owner.activity)!!.getUrl(sourceRef.element)
        )
      } catch (e: DeadObjectException) {
        // Clear the dead web source so later tasks skip it, then refresh on the UI thread.
        MainActivity.setWebSource(owner.activity, null)
        owner.activity.runOnUiThread(RetryRefreshTask(this))
      }
    }

    // A play URL of "-1" makes the activity refresh on the UI thread; a resolved URL plays there.
    if (MainActivity.getPlayUrl(owner.activity) == "-1") {
      owner.activity.runOnUiThread(NoSourceRefreshTask(this))
    } else if (MainActivity.getPlayUrl(owner.activity).isNotEmpty()) {
      owner.activity.runOnUiThread {
        owner.activity.playUrl(MainActivity.getPlayUrl(owner.activity))
      }
    }
  }
}
