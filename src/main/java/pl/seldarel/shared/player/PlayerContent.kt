package pl.seldarel.shared.player

enum class PlayerContent {
    STREAM, PODCAST, FRAGMENT
}
