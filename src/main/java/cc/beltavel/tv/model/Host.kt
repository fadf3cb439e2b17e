/*
 * Pairs two required, mutable URL strings, base_url and ws_url, with value-based equality.
 */
package cc.beltavel.tv.model

data class Host(
    var base_url: String,
    var ws_url: String
)
