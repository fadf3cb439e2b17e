/*
 * Keeps a native library file in the app's private libs directory current, choosing between a
 * server-provided download and the copy bundled as an asset. checkUpdate must run first because it
 * sets libFile, which copyLibIfNeeded and downloadLib dereference with !!. It queries the version
 * endpoint with the stored library version and the app's package name and version code. A usable
 * download URI leads to downloadLib, while a failed request, empty body or unparsable reply falls
 * back to copyLibIfNeeded. Every path that installs or confirms the library stores its version
 * under the source_lib_version preference and posts a MESSAGE_SOURCE event, so listeners learn the
 * library is ready.
 */
package cc.beltavel.tv.utils

import android.content.Context
import android.content.pm.PackageManager
import cc.beltavel.tv.app.App
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import cc.beltavel.tv.model.MessageEvent
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.failure
import com.github.kittinunf.result.success
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import cc.beltavel.tv.model.PluginVersion
import java.io.File
import org.greenrobot.eventbus.EventBus

object SourceLibUpdater {
    val logTag = "SourceVersionUtil"
    var libFileName = "libsource.so"
        private set
    var libFile: File? = null
        private set

    //internal lib version
    private val defaultVersion = "1.3.0"

    /**
     * getPackageInfo can throw NameNotFoundException here; the HTTP reply is handled in Fuel's
     * callback, so this returns before any download or copy finishes.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun checkUpdate(context: Context) {
        LogConfig.logger.logDebugWithTag(logTag, "checkUpdate")
        libFile = File(context.getDir("libs", Context.MODE_PRIVATE), libFileName)

        val versionUrl = AppConstants.baseUrl + AppConstants.sourcePackageVersionPath
        val params: MutableList<Pair<String, Any?>> = ArrayList()
        val packageName = context.packageName
        val versionCode = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA).versionCode
        val versionFromPrefs = Prefs.accessor.getString("source_lib_version", defaultVersion)
        if (!versionFromPrefs.isNullOrEmpty()) {
            params.add(Pair("package_version", versionFromPrefs))
        }

        params.add(Pair("partner_name", packageName))
        params.add(Pair("partner_version", versionCode.toString()))

        if (!versionUrl.startsWith("http://")) {
            copyLibIfNeeded()
            return
        }

        versionUrl
            .httpGet(params)
            .responseString { request, response, result ->
                result.success {
                    val versionBody = result.component1()
                    if (!versionBody.isNullOrEmpty()) {
                        // Parse errors become null, so they take the same bundled-copy fallback as
                        // a missing download URI.
                        val pluginVersion: PluginVersion? = try {
                            Gson().fromJson(versionBody, PluginVersion::class.java)
                        } catch (e: IllegalAccessException) {
                            LogConfig.logger.logErrorWithTag(logTag, "checkUpdate exception1: $e")
                            null
                        } catch (e: JsonSyntaxException) {
                            LogConfig.logger.logErrorWithTag(logTag, "checkUpdate exception2: $e")
                            null
                        }

                        if (pluginVersion != null && pluginVersion.data != null
                            && !pluginVersion.data.download_uri.isNullOrEmpty()) {
                            downloadLib(context, pluginVersion.data.download_uri, pluginVersion.data.version)
                        } else {
                            copyLibIfNeeded()
                        }
                    } else {
                        copyLibIfNeeded()
                    }
                }

                result.failure {
                    copyLibIfNeeded()
                }
            }
    }

    private fun copyLibIfNeeded() {
        val currentVersion: String? = Prefs.accessor.getString("source_lib_version", "0")

        // Copies when the file is absent or the stored version is older than the bundled one; for
        // example, stored 1.2.5 against 1.3.0 differs at 2 < 3, so it copies, and the default 0
        // always copies because 0 < 1.
        if (!libFile!!.exists() || isOlderVersion(defaultVersion, currentVersion)) {
            // The asset copy runs on a new thread; the version is saved and the event posted only
            // after the copy returns.
            Thread(Runnable {
                AssetUtils.copyAsset(App.appHolder.appContext, libFileName, libFile!!)
                LogConfig.logger.logDebugWithTag(logTag, "copy")
                Prefs.accessor.putString("source_lib_version", defaultVersion)
                EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_SOURCE))
            }).start()
        } else {
            LogConfig.logger.logDebugWithTag(logTag, "file size: ${libFile!!.length()}")
            EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_SOURCE))
        }
    }

    private fun downloadLib(context: Context, fileUrl: String, version: String) {
        LogConfig.logger.logDebugWithTag(logTag, "downloadLib")
        // Downloaded beside the library, which it replaces only once complete.
        val partFile = File(SourceLibUpdater.libFile!!.path + ".part")
        Fuel.download(fileUrl)
            .fileDestination({ _, _ -> partFile })
            .progress({ _, _ -> })
            .response { _, _, result ->
                result.success {
                    // Moves the finished file over the library before the new version is recorded
                    // and listeners are told.
                    partFile.renameTo(SourceLibUpdater.libFile!!)
                    LogConfig.logger.logDebugWithTag(logTag, "downloadApk---result.success")
                    Prefs.accessor.putString("source_lib_version", version)
                    EventBus.getDefault().post(MessageEvent(MessageEvent.MESSAGE_SOURCE))
                    LogConfig.logger.logDebugWithTag(logTag, "downloadLib file size: ${SourceLibUpdater.libFile?.length()}")
                }
                result.failure {
                    // A failed download drops the partial file and falls back to the bundled-copy
                    // check.
                    partFile.delete()
                    copyLibIfNeeded()
                }
            }

    }

    /**
     * Compares two version strings.
     * @param oldVersion The first version to compare.
     * @param newVersion  The second version to compare.
     * @return true if the second version is older than the first, false otherwise.
     */
    private fun isOlderVersion(oldVersion: String?, newVersion: String?): Boolean {
        // A missing version never counts as older, so it triggers no copy.
        if (newVersion == null || oldVersion == null) {
            return false;
        }
        try {
            // dropLastWhile strips empty trailing segments, so 1.3. splits to [1, 3].
            val newParts: Array<String> = newVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val oldParts: Array<String> = oldVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val partsToCompare = newParts.size.coerceAtMost(oldParts.size)
            // Compares segment by segment over the shorter length; the first differing segment
            // decides.
            for (i in 0..<partsToCompare) {
                val newSubVersion: Int = newParts[i].toInt()
                val oldSubVersion: Int = oldParts[i].toInt()
                if (newSubVersion < oldSubVersion) {
                    return true
                }
                if (newSubVersion > oldSubVersion) {
                    return false
                }
            }

            // When all shared segments match, a shorter newVersion counts as older: 1.3 against
            // 1.3.0 gives true, while 1.3.0 against 1.3 or equal versions give false.
            return partsToCompare < oldParts.size

        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

}
