/*
 * Holds one show as Gson parses it. SerializedName maps the snake_case keys, and the nullable
 * types let absent keys stay null. As a data class it gets value equality and copy.
 */
package pl.seldarel.shared.models.spreaker

import com.google.gson.annotations.SerializedName

data class Show(
    @SerializedName("show_id")
    val showId: Long,
    val title: String,
    @SerializedName("image_url")
    val imageUrl: String,
    @SerializedName("image_original_url")
    val imageOriginalUrl: String,
    val explicit: Boolean?,
    @SerializedName("author_id")
    val authorId: Long,
    @SerializedName("last_episode_at")
    val lastEpisodeAt: String?,
    @SerializedName("site_url")
    val siteUrl: String?
)
