/*
 * Small Android helpers: reading a manifest meta-data value as a string, and finding a process
 * name by pid through ActivityManager.
 */
package cc.beltavel.tv.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.TextUtils

object AppUtils {

    /**
     * Reads AppManager.tag on each access, so these log lines share that tag.
     */
    private val tag: String
        get() = AppManager.tag


    /**
     * 获取应用程序中的Meta Data数据；context为空或key为空时返回null，找不到对应值时返回空字符串
     * @param context Context对象
     * @param key key
     * @return String类型的对应值
     */
    fun getMetaData(context: Context?, key: String): String? {
        // Null context or empty key gives null, unlike the empty string returned when the key has
        // no value.
        if (context == null || TextUtils.isEmpty(key))
            return null

        val pm = context.packageManager
        var ai: ApplicationInfo? = null
        try {
            // A lookup failure is only logged; ai stays null and the result falls back to an empty
            // string.
            ai = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            LogConfig.logger.logErrorWithTag(tag, e.toString())
        }

        var value: Any? = null
        // ai.metaData is null when the manifest declares no meta-data at all; that case also ends
        // in the empty string.
        if (ai != null && ai.metaData != null)
            // Bundle.get returns the raw value, whose type depends on how the manifest entry is
            // declared.
            value = ai.metaData.get(key)
        if (value == null)
            value = ""

        // Non-string meta-data values are returned through toString, e.g. an int 42 becomes "42".
        return value.toString()
    }

    /**
     * Returns the name of the first running process whose pid matches, scanning the list
     * ActivityManager reports.
     */
    fun getProcessName(context: Context, pid: Int): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (info in am.runningAppProcesses) {
            if (info.pid == pid) {
                return info.processName
            }
        }
        // No running process has the given pid.
        return ""
    }
}
