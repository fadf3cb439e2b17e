/*
 * Logs, then runs the activity's playNext on the UI thread, so this can be run from any thread.
 */
package cc.beltavel.tv.activity

import cc.beltavel.tv.utils.LogConfig

class PlayNextRunnable(private val activity: MainActivity) : Runnable {

    override fun run() {
        LogConfig.logger.logDebugWithTag(activity.tag, "PlayNextRunnable")
        activity.runOnUiThread {
            activity.playNext()
        }
    }
}
