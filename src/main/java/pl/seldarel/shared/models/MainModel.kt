/*
 * Keeps the displayed stations apart from rawStations, which serves id lookups. stationWithId
 * checks the raw root stations first, then the first raw station's items.
 */
package pl.seldarel.shared.models

class MainModel(
    val stations: MutableList<Station>
) {
    var rawStations: List<Station>? = null

    /**
     * Throws if stations is empty.
     */
    fun replaceFirstStationWith(station: Station) {
        stations[0] = station
    }

    /**
     * rawStations must be set first, or !! throws; if it is empty and no root matches, index 0
     * throws.
     */
    fun stationWithId(id: Int): Station? {
        // first search in root stations
        for (s in rawStations!!) {
            if (id == s.id) {
                return s
            }
        }
        // then search in substations of first station
        if (rawStations!![0].items != null) {
            for (s in rawStations!![0].items!!) {
                if (id == s.id) {
                    return s
                }
            }
        }
        return null
    }
}
