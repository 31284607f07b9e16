/*
 * Pairs a stream URL with the MIME type of its content.
 */
package pl.seldarel.shared.models

data class StreamFragment(
    val mimeType: String,
    val url: String
)
