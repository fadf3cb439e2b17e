package cc.beltavel.tv.app

import android.content.Context
import android.content.SharedPreferences

object Prefs {
  internal val prefsName = "beltavel_tv_preferences"
  internal var sharedPreferences: SharedPreferences?
  internal var editor: SharedPreferences.Editor?
  val accessor = PrefsAccessor()

  /**
   * Runs on first use of Prefs and reads App.app, so App.onCreate must have set it first.
   */
  init {
    sharedPreferences = App.appHolder.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    // One editor is shared by every put call.
    editor = sharedPreferences?.edit()
  }
}
