package pl.seldarel.shared.helpers

import pl.seldarel.shared.models.spreaker.Episode
import pl.seldarel.shared.models.spreaker.Show

/**
 * Each implementer overrides the one it waits for.
 */
interface PodcastProviderListener {
    fun showListReady(list: List<Show>) {}
    fun episodesReady(list: List<Episode>) {}
}
