/*
 * Decides whether an ad may play before a stream. setCapingNow records the time of an ad, and
 * playAd compares the time since then with a cap.
 */
package pl.seldarel.shared.player

import java.util.Date

class AdCappingManager {
    private val CAPPING_GLOBAL = 600
    private val CAPPING_STREAM = 1200
    var lastPlayedAdTime: Date? = null
    var lastStreamPlayedWithAd: String? = null

    var stopedByUser = false

    fun setCapingNow() {
        lastPlayedAdTime = Date()
        lastStreamPlayedWithAd = ""
    }

    fun playAd(streamUrl: String): Boolean {
        if (lastPlayedAdTime != null) {
            // Elapsed whole seconds; for example, 650 seconds passes the 600-second global cap.
            val seconds = (Date().time - lastPlayedAdTime!!.time) / 1000
            var capping: Int = CAPPING_GLOBAL
            // For the same stream, an ad is refused unless stopedByUser is set. That flag is
            // cleared here and the wait rises to 1200 seconds.
            if (streamUrl == lastStreamPlayedWithAd) {
                if( stopedByUser ){
                    stopedByUser = false
                    capping = CAPPING_STREAM
                }else{
                    return false
                }
            }
            if (seconds < capping) {
                return false
            }
        }
        return true
    }
}
