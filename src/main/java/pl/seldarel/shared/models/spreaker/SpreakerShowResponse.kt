/*
 * Holds one page of shows, with next_url for paging and an optional error.
 */
package pl.seldarel.shared.models.spreaker

import com.google.gson.annotations.SerializedName

class SpreakerShowResponse(
    val items: List<Show>,
    @SerializedName("next_url")
    val nextUrl: String?,
    val error: SpreakerError?
)
