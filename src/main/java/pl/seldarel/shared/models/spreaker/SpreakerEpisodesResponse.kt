/*
 * Holds one page of episodes, with next_url for paging and an optional error.
 */
package pl.seldarel.shared.models.spreaker

import com.google.gson.annotations.SerializedName

class SpreakerEpisodesResponse(
    val items: List<Episode>,
    @SerializedName("next_url")
    val nextUrl: String?,
    val error: SpreakerError?
)
