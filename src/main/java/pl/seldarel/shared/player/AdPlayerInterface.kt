/*
 * Callbacks an ad player uses to report each ad event and the end of all ads.
 */
package pl.seldarel.shared.player

import pl.seldarel.shared.helpers.analitics.AdInfo
import pl.seldarel.shared.helpers.analitics.StreamEventType

interface AdPlayerInterface {
    fun allAdsFinished( success: Boolean )
    fun adEvent(eventType: StreamEventType, ad: AdInfo, offset: Int )
}
