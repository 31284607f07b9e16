package pl.seldarel.shared.helpers.playlist

/**
 * Header texts of the played list.
 */
data class PlaylistLabels(val before: String, val now: String, val next: String)
