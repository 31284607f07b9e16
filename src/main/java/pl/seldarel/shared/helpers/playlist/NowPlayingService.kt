package pl.seldarel.shared.helpers.playlist

import pl.seldarel.shared.models.Station

/**
 * Watches two playlists: the station on screen (observeStation, reported to
 * stationPlaylistListener) and the station playing (observePlayingStation, whose current song goes
 * to the lock-screen listener as title and artists).
 */
class NowPlayingService {
    var stationPlaylistListener: StationPlaylistServiceListener? = null
    var observedPlaylistHelper: PlaylistHelper? = null
        private set
    private var playingPlaylistHelper: PlaylistHelper? = null
    private var lockScreenPlayerListener: NowPlayingServiceListener? = null

    fun setLockScreenPlayerListener(listener: NowPlayingServiceListener?) {
        lockScreenPlayerListener = listener
    }

    fun observeStation(station: Station) {
        observedPlaylistHelper?.stopObserving()
        observedPlaylistHelper = PlaylistHelper(station) { helper ->
            if (helper === observedPlaylistHelper) stationPlaylistListener?.playlistDidChange(helper.playlist)
        }.also { it.startObserving() }
    }

    fun observePlayingStation(station: Station) {
        playingPlaylistHelper?.stopObserving()
        playingPlaylistHelper = PlaylistHelper(station) { helper ->
            if (helper === playingPlaylistHelper) updatePlayerWithCurrentSong()
        }.also { it.startObserving() }
    }

    fun stopObservePlayingStation() {
        playingPlaylistHelper?.stopObserving()
        playingPlaylistHelper = null
    }

    fun updatePlayerWithCurrentSong() {
        val song = playingPlaylistHelper?.playlist?.currentSong ?: return
        lockScreenPlayerListener?.updateLockScreenPlayer(song.name, song.artistsDescription, null)
    }
}
