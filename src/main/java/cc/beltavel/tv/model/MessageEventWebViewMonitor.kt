/*
 * Carries one immutable nullable URL and nothing else.
 */
package cc.beltavel.tv.model

class MessageEventWebViewMonitor(val url: String?)
