/*
 * Holds the error detail from a response: a numeric code and an optional list of messages.
 */
package pl.seldarel.shared.models.spreaker

data class SpreakerError(
    val messages: List<String>?,
    val code: Int
)
