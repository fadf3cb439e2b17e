/*
 * Holds an integer force value and an optional latest Version, defaulting to 0 and null.
 */
package cc.beltavel.tv.model

data class ForceVersoin(
    var force: Int = 0,
    var latest_version: Version? = null
)
