/*
 * Holds one mutable uri string, with value-based equality.
 */
package cc.beltavel.tv.model

data class Picture(var uri: String)
