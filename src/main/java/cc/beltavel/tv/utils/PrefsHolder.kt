/*
 * Opens one private SharedPreferences file the first time the object is used, and keeps it
 * together with a single editor for PrefsUtils to share.
 */
package cc.beltavel.tv.utils

import android.content.Context
import android.content.SharedPreferences
import cc.beltavel.tv.app.App

object PrefsHolder {

    private val PREFS_NAME = "beltavel_tv_preferences_channel_source"

    val prefsUtils = PrefsUtils()

    var preferences: SharedPreferences? = null

    var editor: SharedPreferences.Editor? = null

    val prefsName
        get() = PREFS_NAME

    /**
     * This runs on first access, so App.appHolder must already hold a context by then.
     */
    init {
        preferences = App.appHolder.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        editor = preferences?.edit()
    }
}

/**
 * The channel-source store, for callers that import it directly.
 */
val prefsUtils: PrefsUtils
    get() = PrefsHolder.prefsUtils
