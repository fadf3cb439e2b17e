/*
 * Wraps a private channel group position, exposed read-only through getGroupPos.
 */
package cc.beltavel.tv.model

class MessageEventGroup(private val channelGroupPos: Int) {

    fun getGroupPos(): Int {
        return channelGroupPos
    }
}
