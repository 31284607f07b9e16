package pl.seldarel.shared.helpers.playlist

import pl.seldarel.shared.models.Playlist

interface StationPlaylistServiceListener {
    fun playlistDidChange(playlist: Playlist?)
}
