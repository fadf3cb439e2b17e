/*
 * Pairs a nullable URL and a type, fixed at construction, with a mutable channelPos that defaults
 * to 0.
 */
package cc.beltavel.tv.model

class MessageEventWebView(
    val url: String?,
    val type: Int
) {
    var channelPos: Int = 0
}
