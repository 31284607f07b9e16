package pl.seldarel.shared.helpers

interface AppAdministratorListener {
    fun castRestored()
    fun needRefreshStationList()
}
