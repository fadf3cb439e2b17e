/*
 * Pairs a group name with its list of channels.
 */
package cc.beltavel.tv.model

data class ChannelGroup(
    var name: String,
    var channels: List<Channel>
)
