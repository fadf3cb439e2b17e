package cc.beltavel.tv.app

import android.content.SharedPreferences

class PrefsAccessor {
  val prefsName: String
    get() = Prefs.prefsName

  private val sharedPreferences: SharedPreferences?
    get() = Prefs.sharedPreferences

  private val editor: SharedPreferences.Editor?
    get() = Prefs.editor

  /**
   * With a null editor the put does nothing. commit writes to disk on the calling thread.
   */
  fun putBoolean(key: String, z: Boolean) {
    editor?.putBoolean(key, z)
    editor?.commit()
  }

  fun putInt(key: String, i: Int) {
    editor?.putInt(key, i)
    editor?.commit()
  }

  fun putLong(key: String, l: Long) {
    editor?.putLong(key, l)
    editor?.commit()
  }

  fun putString(key: String, value: String) {
    editor?.putString(key, value)
    editor?.commit()
  }

  fun removeKey(key: String) {
    editor?.remove(key)
    editor?.commit()
  }

  /**
   * Getters throw NullPointerException if sharedPreferences is null, unlike the puts.
   */
  fun getBoolean(key: String, defValue: Boolean): Boolean {
    return sharedPreferences!!.getBoolean(key, defValue)
  }

  fun getInt(key: String, defValue: Int): Int {
    return sharedPreferences!!.getInt(key, defValue)
  }

  fun getLong(key: String, defValue: Long): Long {
    return sharedPreferences!!.getLong(key, defValue)
  }

  /**
   * The default is returned when the key is absent.
   */
  fun getString2(key: String, defValue: String): String {
    return sharedPreferences!!.getString(key, defValue)
  }
}
