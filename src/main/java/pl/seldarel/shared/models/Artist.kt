/*
 * Holds an artist's id, name and an image that may be absent.
 */
package pl.seldarel.shared.models

data class Artist(
    val id: String,
    val name: String,
    val image: String?
)
