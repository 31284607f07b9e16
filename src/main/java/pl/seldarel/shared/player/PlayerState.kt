package pl.seldarel.shared.player

enum class PlayerState {
    UNKNOWN, STOPED, PLAYING, BUFFERING, WAITING_FOR_ADS_END
}
