/*
 * Singleton that holds the app's single SharedPreferences file and its editor; all typed reads and
 * writes go through PrefsAccessor.
 */
package cc.beltavel.tv.app

import android.content.Context
import android.content.SharedPreferences

object Prefs {
  internal val prefsName = "beltavel_tv_preferences"
  internal var sharedPreferences: SharedPreferences?
  internal var editor: SharedPreferences.Editor?
  val accessor = PrefsAccessor()
  // The same store under the name some callers use.
  val Preferences: PrefsAccessor
    get() = accessor

  init {
    // App.appHolder.appContext must already be set, which App.onCreate does, before Prefs is first
    // used.
    sharedPreferences = App.appHolder.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    // A single editor is kept and reused for every write.
    editor = sharedPreferences?.edit()
  }

  fun put(key: String, value: Any?) = accessor.put(key, value)

  operator fun set(key: String, value: Any?) = accessor.put(key, value)

  operator fun <T> get(key: String, defValue: T): T = accessor.get(key, defValue)
}
