/*
 * Wraps one integer type; the companion defines three codes, 0x01 to 0x03, for update, source and
 * ad messages.
 */
package cc.beltavel.tv.model

class MessageEvent(val type: Int) {

    companion object {
        val MESSAGE_UPDATE = 0x01
        val MESSAGE_SOURCE = 0x02
        val MESSAGE_AD = 0x03
    }
}
