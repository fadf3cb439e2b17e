/*
 * Holds a single mutable api_ad Boolean, with value-based equality.
 */
package cc.beltavel.tv.model

data class SplashAdType(var api_ad: Boolean)
