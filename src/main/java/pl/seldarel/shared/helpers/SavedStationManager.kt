/*
 * Stores the chosen station's id in private shared preferences and resolves it against the main
 * model held by AppAdministrator.
 */
package pl.seldarel.shared.helpers

import android.content.Context
import android.content.SharedPreferences
import pl.seldarel.shared.models.Station

class SavedStationManager(val context: Context) {

    private var sharedPref: SharedPreferences
    private val MY_SAVED_PREF = "MY_SAVED_SHARED_PREF"
    private val SAVED_STATION = "SAVED_STATION"


    init {
        sharedPref = context.getSharedPreferences(MY_SAVED_PREF, Context.MODE_PRIVATE)
    }

    /**
     * Returns false while mainModel is null or while the stored id matches no station in it.
     */
    fun isSavedStation(): Boolean {
        return getSavedStation() != null
    }

    fun saveStation(station: Station) {
        sharedPref.edit().apply {
            putInt(SAVED_STATION, station.id)
            // commit writes synchronously, so the id is stored before the model is updated and
            // refreshed.
            commit()
        }
        AppAdministrator.instance.mainModel?.replaceFirstStationWith(station)
        AppAdministrator.instance.modelRefreshed()
    }

    fun getSavedStation(): Station? {
        val id = sharedPref.getInt(SAVED_STATION, 0)
        return AppAdministrator.instance.mainModel?.stationWithId(id)
    }
}
