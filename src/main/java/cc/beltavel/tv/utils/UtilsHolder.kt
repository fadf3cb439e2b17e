/*
 * Keeps one shared ScreenUtils instance for callers to reuse.
 */
package cc.beltavel.tv.utils

object UtilsHolder {

    val screenUtils = ScreenUtils()

}
