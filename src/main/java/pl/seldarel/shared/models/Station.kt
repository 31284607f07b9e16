/*
 * Describes a radio station, which can hold nested stations in items. Derived getters choose
 * fallback values for the stream, image and analytics label.
 */
package pl.seldarel.shared.models

import com.google.gson.annotations.SerializedName

data class Station(@SerializedName("station_id") val id: Int,
                   val name: String,
                   val logo: String,
                   val cover: String?,
                   val stream: String,
                   @SerializedName("stream_ic") val icStream: String?,
                   var items: List<Station>?,
                   val attributes: StationAttributes?
) {
    // Falls back to a stream address built from the station id.
    val icecastStream: String get() = icStream ?: "https://audio-cdn.example/$id-1.aac"
    /**
     * The cover is preferred, and the logo, which is never null, is the fallback.
     */
    val image: String get() = cover ?: logo
    /**
     * Prefers analyticsName over name, replaces spaces with underscores and keeps at most 63
     * characters, so "Radio One" becomes "Radio_One".
     */
    fun escapedName(): String {
        return (attributes?.analyticsName ?: name).replace(" ", "_").take(63)
    }

}
