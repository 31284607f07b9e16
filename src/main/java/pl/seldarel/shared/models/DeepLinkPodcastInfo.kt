/*
 * Mutable holder of a podcast show id and an optional episode id.
 */
package pl.seldarel.shared.models

class DeepLinkPodcastInfo(
    var showId: Long,
    var episodeId: Long?
)
