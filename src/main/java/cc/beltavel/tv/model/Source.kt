/*
 * Pairs a URL with a rate_zh_cn string, both required and mutable, with value-based equality.
 */
package cc.beltavel.tv.model

data class Source(
    var url: String,
    var rate_zh_cn: String
)
