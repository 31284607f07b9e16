/*
 * Holds shared app state behind the companion instance: the context, loaded models, the detected
 * app variant and flags stored in preferences. prepareAdministrator must run first, because it
 * sets the lateinit savedStationManager, sharedPref and appTarget that the preference and cast-id
 * methods read, and reading them earlier throws. castRestored and modelRefreshed forward events to
 * whichever listener is set and do nothing when it is null.
 */
package pl.seldarel.shared.helpers

import android.content.Context
import android.content.SharedPreferences
import pl.seldarel.shared.models.DeepLinkPodcastInfo
import pl.seldarel.shared.models.MainModel
import pl.seldarel.shared.models.PodcastGroup

class AppAdministrator {
    companion object {
        val instance = AppAdministrator()
    }
    
    
    var listener: AppAdministratorListener? = null
    var context: Context? = null
    var podcasts: List<PodcastGroup>? = null
    
    lateinit var appTarget: TimeApp
    var mainModel: MainModel? = null
    lateinit var savedStationManager: SavedStationManager
    
    private val MY_SAVED_PREF = "MY_SAVED_PREF"
    private val FIRST_LAUNCH = "FIRST_LAUNCH"
    private val FIRST_SHOW_TOPLIST_RAGMENT = "FIRST_SHOW_TOPLIST_RAGMENT"
    private val IS_NOTIFICATION_ON = "IS_NOTIFICATION_ON"
    
    private lateinit var sharedPref: SharedPreferences
    
    var interstitialShowed: Boolean = false
    var currentRadioPlayedPosition: Int = 0
    var handledPodcastInfo: DeepLinkPodcastInfo? = null
    var handledStationId: Int? = null
    
    fun prepareAdministrator(context: Context) {
        this.context = context
        savedStationManager = SavedStationManager(context)
        // A private preference file holds the launch, toplist and notification flags.
        sharedPref = context.getSharedPreferences(MY_SAVED_PREF, Context.MODE_PRIVATE)
        detectAppTarget(context)
    }
    
    private fun detectAppTarget(context: Context) {
        // The package name picks the variant, and any package not listed falls back to RadioEska.
        appTarget = when (context.packageName) {
            "pl.obvelio" -> TimeApp.ObveLio
            "pl.radiowawa" -> TimeApp.SuperNova
            "pl.voxfm" -> TimeApp.VoxFm
            else -> TimeApp.RadioEska
        }
    }
    
    fun castRestored() {
        listener?.castRestored()
    }
    
    fun modelRefreshed() {
        listener?.needRefreshStationList()
    }
    
    fun getCastAppId(): String {
        // The when covers every TimeApp value, so a new variant will not compile until it is
        // mapped here.
        return when (appTarget) {
            TimeApp.ObveLio -> "CAST_APP_ID_ESKA_ROCK"
            TimeApp.SuperNova -> "CAST_APP_ID_SUPER_NOVA"
            TimeApp.VoxFm -> "CAST_APP_ID_VOX_FM"
            TimeApp.RadioEska -> "CAST_APP_ID_RADIO_ESKA"
        }
    }
    
    fun isFirstLaunch(): Boolean {
        // The flag defaults to true when unset, and commit then stores false synchronously, so
        // only the first call returns true and every later call returns false.
        if (sharedPref.getBoolean(FIRST_LAUNCH, true)) {
            sharedPref.edit().putBoolean(FIRST_LAUNCH, false).commit()
            return true
        }
        return false
    }
    
    fun isFirstShowToplistFragment(): Boolean {
        if (sharedPref.getBoolean(FIRST_SHOW_TOPLIST_RAGMENT, true)) {
            sharedPref.edit().putBoolean(FIRST_SHOW_TOPLIST_RAGMENT, false).commit()
            return true
        }
        return false
    }
    
    fun isNotificationOn(): Boolean {
        // Notifications count as on until saveNotification stores a value.
        return sharedPref.getBoolean(IS_NOTIFICATION_ON, true)
    }
    
    fun saveNotification(state: Boolean) {
        sharedPref.edit().putBoolean(IS_NOTIFICATION_ON, state).commit()
    }
}
