/*
 * Holds a channel's EPG programs; the empty constructor nulls all but liveSt.
 */
package cc.beltavel.tv.model

data class EpgInfo(
    var isLive: String?,
    var liveSt: Long,
    var channelName: String?,
    var program: List<EpgProgram>?,
    var nextProgram: String?
) {
    constructor() : this(null, 0L, null, null, null)
}
