/*
 * Typed reads and writes on the SharedPreferences and editor held by Prefs. Each write commits at
 * once and synchronously. put and get pick the typed method from the runtime type of the value or
 * the default.
 */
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
   * When the editor is null, the write does nothing.
   */
  fun putBoolean(key: String, value: Boolean) {
    editor?.putBoolean(key, value)
    editor?.commit()
  }

  fun putInt(key: String, value: Int) {
    editor?.putInt(key, value)
    editor?.commit()
  }

  fun putLong(key: String, value: Long) {
    editor?.putLong(key, value)
    editor?.commit()
  }

  fun putString(key: String, value: String) {
    editor?.putString(key, value)
    editor?.commit()
  }

  /**
   * Stores value by its type; null removes the key. Other types are not stored.
   */
  fun put(key: String, value: Any?) {
    // Values of any other type, such as Float, fall through and nothing is written.
    when (value) {
      is Boolean -> putBoolean(key, value)
      is Int -> putInt(key, value)
      is Long -> putLong(key, value)
      is String -> putString(key, value)
      null -> removeKey(key)
    }
  }

  fun remove(key: String) = removeKey(key)

  fun removeKey(key: String) {
    editor?.remove(key)
    editor?.commit()
  }

  fun getBoolean(key: String, defValue: Boolean): Boolean {
    // The !! throws NullPointerException if Prefs has no SharedPreferences.
    return sharedPreferences!!.getBoolean(key, defValue)
  }

  fun getInt(key: String, defValue: Int): Int {
    return sharedPreferences!!.getInt(key, defValue)
  }

  fun getLong(key: String, defValue: Long): Long {
    return sharedPreferences!!.getLong(key, defValue)
  }

  fun getString2(key: String, defValue: String): String {
    return sharedPreferences!!.getString(key, defValue)
  }

  fun getString(key: String, defValue: String): String = getString2(key, defValue)

  /**
   * Reads key with the getter that matches the type of defValue.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T> get(key: String, defValue: T): T {
    // For example, get(key, 0) reads through getInt, while a Float or null default is returned as
    // it is, without any read.
    return when (defValue) {
      is Boolean -> getBoolean(key, defValue)
      is Int -> getInt(key, defValue)
      is Long -> getLong(key, defValue)
      is String -> getString2(key, defValue)
      else -> defValue
    } as T
  }
}
