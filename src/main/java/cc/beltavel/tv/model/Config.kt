/*
 * Holds one named setting value and its description, all strings.
 */
package cc.beltavel.tv.model

data class Config(
    var name: String,
    var value: String,
    var description: String
) {
    constructor() : this("", "", "")
}
