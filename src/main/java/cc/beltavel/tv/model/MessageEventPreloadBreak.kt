/*
 * Holds one mutable Boolean, isBreak, with no other state or behaviour.
 */
package cc.beltavel.tv.model

class MessageEventPreloadBreak(var isBreak: Boolean)
