package pl.seldarel.shared.player

interface BufferTimerListener {
    fun timeToCheckBufferingState()
}
