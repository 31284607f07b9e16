package pl.seldarel.shared.player

interface PlayerListener {
    fun streamEnded(stream: String)
}
