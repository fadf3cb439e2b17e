/*
 * Starts SplashActivity once the device finishes booting, unless auto start has been turned off in
 * preferences.
 */
package cc.beltavel.tv.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cc.beltavel.tv.activity.SplashActivity
import cc.beltavel.tv.utils.LogConfig

class BootReceiver : BroadcastReceiver() {

  private val tag = "BootReceiver"
  override fun onReceive(context: Context?, intent: Intent?) {
    LogConfig.logger.logDebugWithTag(tag, "onReceive")
    //仅在开启应用自启动设置时才启动应用
    if (Prefs.accessor.getBoolean(AppConstants.autoStartKey, true)) {
      //当设备启动完成时触发启动应用操作
      if (intent != null && context != null) {
        // Any other broadcast action is ignored.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED){
          LogConfig.logger.logDebugWithTag(tag, "start---")
          val intent = Intent(context, SplashActivity::class.java)
          // NEW_TASK is required when an activity is started from a receiver's non-activity
          // context.
          intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
          context.startActivity(intent)
        }
      }
    }
  }

}
