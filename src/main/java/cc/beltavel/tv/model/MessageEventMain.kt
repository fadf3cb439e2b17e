/*
 * Carries one immutable signal position integer, with no other state or behaviour.
 */
package cc.beltavel.tv.model

class MessageEventMain(val signalPos: Int)
