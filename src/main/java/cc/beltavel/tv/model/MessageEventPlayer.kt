/*
 * Wraps one integer type; the companion defines two codes, 0x01 for scale type and 0x02 for code
 * type.
 */
package cc.beltavel.tv.model

class MessageEventPlayer(val type: Int) {
    companion object {
        val MESSAGE_SCALE_TYPE = 0x01
        val MESSAGE_CODE_TYPE = 0x02
    }
}
