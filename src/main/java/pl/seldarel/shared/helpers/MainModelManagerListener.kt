package pl.seldarel.shared.helpers

interface MainModelManagerListener {
    fun mainModelReady()
    fun mainModelFailed()
}
