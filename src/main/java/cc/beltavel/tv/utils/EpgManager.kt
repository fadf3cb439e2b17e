/*
 * Loads programme guides per channel and works out what is airing now and what comes next. loadEpg
 * serves a guide from the shared EpgStore map when one is cached. Otherwise requestEpg fetches
 * JSON from a date-stamped URL, turns each top-level value into an EpgInfo, caches it and passes
 * it to the listener. updateLiveProgram compares the server clock with programme start and end
 * times and writes the current and next titles into the EpgInfo itself, and the getters read those
 * fields. Network results arrive later in a callback, so callers learn of them only through the
 * listener.
 */
package cc.beltavel.tv.utils

import cc.beltavel.tv.model.EpgInfo
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import org.json.JSONObject

class EpgManager {

    val tag
        get() = EpgStore.tag

    val epgCache
        get() = EpgStore.epgCache

    /**
     * A null or empty url returns with no request. Failures, empty bodies and parse errors are
     * only logged, so the listener gets no call in those cases.
     */
    fun requestEpg(channelKey: String?, url: String?, listener: EpgListener?) {
        if (url.isNullOrEmpty()) return
        // Replaces {Ymd} case-sensitively with the server's date, e.g. 20240131.
        val endpointUrl = url.replace("{Ymd}", ServerTimeUtil.getInstance()!!.getServerDateString(), false)
        if (endpointUrl.isNotEmpty()) {
            endpointUrl.httpGet().responseString { request, response, result ->
                when (result) {
                    is Result.Failure -> {
                        LogConfig.logger.logDebugWithTag(tag, "Failure-----${result.toString()}")
                    }
                    is Result.Success -> {
                        val data = response.data
                        if (data.isNotEmpty()) {
                            LogConfig.logger.logDebugWithTag(tag, "Success----${result.toString()}")
                            LogConfig.logger.logDebugWithTag(tag, "Suc----${data.get(0).toInt()}")
                            try {
                                val json = result.get()
                                val parse = JSONObject(json)
                                parse.let {
                                    // Each top-level key's value becomes its own EpgInfo. When
                                    // there are several keys, all of them are stored under the
                                    // same channelKey, so the last one stays cached while the
                                    // listener receives every one.
                                    val keys = it.keys()
                                    while (keys.hasNext()) {
                                        var key = keys.next()
                                        val epgInfo =
                                            Gson().fromJson(
                                                it.get(key).toString(),
                                                EpgInfo::class.java
                                            )
                                        // Cached and brought up to date first, since
                                        // listeners read the programme names from the cache.
                                        if (channelKey != null)
                                            epgCache[channelKey] = epgInfo
                                        updateLiveProgram(epgInfo)
                                        listener?.onEpgLoaded(epgInfo)
                                    }
                                }
                            } catch (e: Exception) {
                                LogConfig.logger.logErrorWithTag(
                                    tag,
                                    "requestEpg---error--${e.toString()}"
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the cached guide against the current server time before reading isLive, so the
     * answer follows the clock. A channel with no cached guide gets the fixed text 暂无节目信息.
     */
    fun getLiveStatus(channelKey: String?): String? {
        epgCache[channelKey]?.let {
            updateLiveProgram(it)
            return it.isLive
        }
        return "暂无节目信息"
    }

    fun getCurrentProgramName(channelKey: String?): String? = getLiveStatus(channelKey)

    fun getNextProgramName(channelKey: String?): String? = getNextProgram(channelKey)

    /**
     * Unlike getLiveStatus, this does not refresh the guide first, so nextProgram holds whatever
     * the last updateLiveProgram call set.
     */
    fun getNextProgram(channelKey: String?): String? {
        epgCache[channelKey]?.let {
            return it.nextProgram
        }
        return "暂无节目信息"
    }

    fun loadEpgInfo(channelKey: String?, url: String?, epgListener: EpgListener) = loadEpg(channelKey, url, epgListener)

    /**
     * On a cache hit the listener is called right away on the caller's thread. On a miss the guide
     * is fetched and the listener is called later, or never if the url is empty or the request
     * fails.
     */
    fun loadEpg(channelKey: String?, url: String?, epgListener: EpgListener) {
        epgCache[channelKey]?.let { epgInfo ->
            updateLiveProgram(epgInfo)
            epgListener.onEpgLoaded(epgInfo)
        } ?: run {
            try {
                requestEpg(channelKey, url, epgListener)
            } catch (e: Exception) {
                e.localizedMessage
            }
        }
    }

    /**
     * Compares times in seconds, because the server time is divided by 1000 to match st and et.
     * For example, at now = 1000 a programme with st 900 and et 1200 matches, since 900 <= 1000 <
     * 1200, while one with et 1000 does not.
     */
    fun updateLiveProgram(epgInfo: EpgInfo) {
        val programList = epgInfo.program
        val nowInSeconds = ServerTimeUtil.getInstance()!!.currentServerTime() / 1000
        programList?.let { programs ->
            programs.filter { program ->
                program?.et != null && nowInSeconds < program.et!! && nowInSeconds >= program.st!!
            }.forEach { program ->
                program?.t?.let {
                    epgInfo.isLive = program.t
                    program?.let {
                        val currentIndex = programs.indexOf(it)
                        // The last programme in the list has no successor, so nextProgram keeps
                        // its previous value.
                        if (currentIndex == programs.size - 1) {
                            return@let
                        }
                        epgInfo.nextProgram = programs.get(currentIndex + 1)?.t
                    }
                }
            }
        }
    }

}
