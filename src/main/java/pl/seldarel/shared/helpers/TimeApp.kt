/*
 * Supported apps, each bound to its numeric station group id.
 */
package pl.seldarel.shared.helpers

enum class TimeApp(val stationGroupId: Int) {
    RadioEska(2000), ObveLio(5000), VoxFm(3000), SuperNova(1000)
}
