/*
 * Bundles nullable channel groups, channel and group positions, and a nullable preload URL, all
 * mutable.
 */
package cc.beltavel.tv.model

class MessageEventPreload(
    var channelGroups: List<ChannelGroup>?,
    var channelPos: Int,
    var groupPos: Int,
    var preloadUrl: String?
)
