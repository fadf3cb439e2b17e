/*
 * Holds no fields of its own, so any number of instances read and write the same App values.
 */
package cc.beltavel.tv.app

import android.content.Context

/**
 * Property view over App's companion fields; every setter writes the shared static value that all
 * readers see.
 */
class AppAccessor {
  var appContext: Context
    /**
     * The getter is renamed to appContext for the JVM, since the function getAppContext already
     * takes that name.
     */
    @JvmName("appContext") get() = App.app
    set(value) {
      App.app = value
    }

  fun getAppContext(): Context = App.app

  var userToken: String
    get() = App.userToken
    set(value) {
      App.userToken = value
    }

  var currentSource: String
    get() = App.currentSource
    set(value) {
      App.currentSource = value
    }

  var lastChannelNumber: Int
    get() = App.lastChannelNumber
    set(value) {
      App.lastChannelNumber = value
    }

  var deviceCode: String
    get() = App.deviceCode
    set(value) {
      App.deviceCode = value
    }

  /**
   * The float dimension is truncated toward zero, e.g. 12.7 becomes 12. Returns 0 when resources
   * are null.
   */
  fun getDimensionPixelSize(id: Int): Int {
    return if (appContext != null && appContext.resources != null) appContext.resources.getDimension(id).toInt() else 0
  }

  /**
   * Unlike getDimensionPixelSize, keeps the fraction: 12.7 stays 12.7, and missing resources give
   * 0f.
   */
  fun getDimension(id: Int): Float {
    return if (appContext != null && appContext.resources != null) appContext.resources.getDimension(id) else 0f
  }
}
