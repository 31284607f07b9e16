/*
 * Models one played track with its artists and raw start and end time strings. Those strings
 * become dates only when read, and two text summaries are built from the song and artist names.
 */
package pl.seldarel.shared.models

import com.google.gson.annotations.SerializedName
import pl.seldarel.shared.extensions.toDate
import java.util.Date

data class Song(
    @SerializedName("media_id")
    val id: String,
    val name: String,
    val image: String?,
    val url: String?,
    @SerializedName("play_date")
    val playDate: String?,
    val hook: String?,
    val artists: List<Artist>,
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("end_time")
    val endTime: String?,
    val thumb: String?,
) {
    /**
     * Parsed from startTime by toDate on every access, with no caching; null whenever startTime is
     * null.
     */
    val startDate: Date? get() = startTime?.toDate()
    val endDate: Date? get() = endTime?.toDate()

    /**
     * Only id and name are compared, so songs differing in any other field are still equal; the
     * hash code follows the same two fields.
     */
    override operator fun equals(other: Any?): Boolean {
        return other != null && other is Song && id == other.id && name == other.name
    }

    override fun hashCode(): Int = 31 * id.hashCode() + name.hashCode()

    /**
     * Starts with the song name and a comma, then appends each artist followed by an ampersand,
     * and trims the final two characters; with no artists, the result is just the name.
     */
    val shortDescription: String
        get() {
            var description = "$name, "
            artists.forEach {
                description += "${it.name} & "
            }
            return description.dropLast(2)
        }

    /**
     * Joins artist names with "& " and drops the trailing two characters, so two artists give "X&
     * Y" and none gives an empty string.
     */
    val artistsDescription: String
        get() {
            var description = ""
            artists.forEach {
                description += "${it.name}& "
            }
            return description.dropLast(2)
        }
}
