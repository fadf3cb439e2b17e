/*
 * Describes a channel with its sources, EPG URL and pictures, plus mutable positions for the
 * current, recorded and preloaded source.
 */
package cc.beltavel.tv.model

data class Channel(
    var number: Int,
    var name: String,
    var sources: List<Source>,
    var epg_url: String,
    var picture: Picture?,
    var bar: Picture?,  // Might be null
    var recordtSourcePos: Int = 0,
    var recordSourceStr: String? = null,
    var currentSourcePos: Int = 0,
    var preloadPos: Int = -1,
    var preloadUrl: String? = null
) {
    constructor() : this(-1, "", emptyList(), "", null, null)
}
