package pl.seldarel.shared.helpers

interface CMPListener {
    fun cmpFinished()
}
