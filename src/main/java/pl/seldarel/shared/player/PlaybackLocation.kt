package pl.seldarel.shared.player

enum class PlaybackLocation {
    LOCAL, REMOTE
}
