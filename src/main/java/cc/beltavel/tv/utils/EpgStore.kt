/*
 * Holds the one shared EPG manager, log tag and per-channel guide cache.
 */
package cc.beltavel.tv.utils

import cc.beltavel.tv.model.EpgInfo

object EpgStore {

    val tag = "EpgUtil"

    val epgManager = EpgManager()

    val epgCache = mutableMapOf<String, EpgInfo>()

}
