/*
 * Callback that receives each EpgInfo once EpgManager has it, whether from the cache or from the
 * network.
 */
package cc.beltavel.tv.utils

import cc.beltavel.tv.model.EpgInfo

interface EpgListener {
    fun onEpgLoaded(epgInfo: EpgInfo)
}
