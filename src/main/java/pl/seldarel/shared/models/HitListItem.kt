/*
 * One hit list entry: a nullable, mutable position, a vote URL, a balance and the song.
 */
package pl.seldarel.shared.models

data class HitListItem(
    var position: Int?,
    val voteURL: String,
    val balance: Int,
    val song: Song
)
