/*
 * Holds one episode parsed by Gson, where SerializedName maps snake_case JSON keys onto
 * properties. Display strings are derived from the title and duration. Only offset and length are
 * mutable, and the three formatting methods keep no state.
 */
package pl.seldarel.shared.models.spreaker

import com.google.gson.annotations.SerializedName

class Episode(
    @SerializedName("episode_id")
    val episodeId: Long,
    val type: String?,
    val title: String,
    val duration: Long,
    val explicit: Boolean?,
    @SerializedName("show_id")
    val showId: Long,
    @SerializedName("author_id")
    val authorId: Long,
    @SerializedName("image_url")
    val imageUrl: String,
    @SerializedName("image_original_url")
    val imageOriginalUrl: String,
    @SerializedName("image_transformation")
    val imageTransformation: String?,
    @SerializedName("published_at")
    val publishedAt: String?,
    @SerializedName("download_enabled")
    val downloadEnabled: Boolean?,
    @SerializedName("site_url")
    val siteUrl: String?,
    @SerializedName("playback_url")
    val playbackUrl: String,
    var offset: Int = 0
) {
    // The stored value is kept, but reads always derive seconds from duration.
    var length: Int = 0
        get() = (duration / 1000).toInt()
        set(value) {
            field = value
        }

    /**
     * Turns spaces and pipes into underscores, then keeps at most the first 63 characters; "A | B"
     * becomes "A___B".
     */
    fun escapedNameForGemius(): String {
        return title
            .replace(" ", "_")
            .replace("|", "_")
            .take(63)
    }

    /**
     * Deletes spaces and the listed punctuation and keeps every other character, so "Ep. 1: Hi!"
     * becomes "Ep1Hi".
     */
    fun escapedName(): String {
        return title
            .replace(" ", "")
            .replace(":", "")
            .replace("-", "")
            .replace(".", "")
            .replace("!", "")
            .replace(",", "")
    }

    fun durationDescription(): String {
        val minutes = length / 60
        val seconds = length % 60

        // Only seconds are zero-padded, and minutes never roll into hours: duration 125000 gives
        // length 125, which gives "Czas trwania: 2:05".
        return if (seconds < 10) {
            "Czas trwania: ${minutes}:0$seconds"
        } else {
            "Czas trwania: ${minutes}:$seconds"
        }
    }
}
