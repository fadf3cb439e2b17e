/*
 * Loads the channel number saved on the last run into App.lastChannelNumber and logs it with the
 * package name; -1 is read when nothing was saved.
 */
package cc.beltavel.tv.app

import android.content.Context
import cc.beltavel.tv.utils.LogConfig

/**
 * Fills App's shared state at start-up, before the stats and SDKs are set up.
 */
object AppInitializer {

  private const val tag = "AppInitializer"

  fun init(context: Context) {
    // The channel watched when the app last ran, saved by App.setChannelNumber.
    App.lastChannelNumber = Prefs.accessor.getInt(AppConstants.lastChannelNumberKey, -1)
    LogConfig.logger.logDebugWithTag(tag, "init ${context.packageName}, lastChannelNumber: ${App.lastChannelNumber}")
  }
}
