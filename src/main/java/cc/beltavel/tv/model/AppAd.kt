/*
 * Holds an ad's time window, type, picture and destination channel.
 */
package cc.beltavel.tv.model

data class AppAd(
    var start_time: String,
    var end_time: String,
    var type: String,
    var id: Int,
    var picture: Picture,
    var dest_channel: Channel
)
