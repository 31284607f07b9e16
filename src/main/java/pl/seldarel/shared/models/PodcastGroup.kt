/*
 * Describes a podcast group; its optional show id comes from a snake_case key through Gson's
 * SerializedName.
 */
package pl.seldarel.shared.models

import com.google.gson.annotations.SerializedName

data class PodcastGroup(
    val cover: String,
    val description: String,
    val name: String,
    val uid: String,
    @SerializedName("spreaker_show_id") val spreakerShowId: Long?
)
