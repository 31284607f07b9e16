/*
 * Holds mutable now-playing state: the current, next and past songs and their station.
 */
package pl.seldarel.shared.models

class Playlist(
    var currentSong: Song? = null,
    var nextSong: Song? = null,
    var pastSongs: List<Song>? = null,
    var station: Station? = null)
