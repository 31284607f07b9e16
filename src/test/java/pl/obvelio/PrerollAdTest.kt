/*
 * Drives StreamPlayer's pre-roll ad flow through its GamService by calling GamService's ad-event,
 * ad-error and ad-player methods directly, in the order the SDK would. Each test runs against a
 * local server whose station list is rewritten to carry ad tag fields. Assertions read the
 * player's recorded state changes, the ExoPlayer's current media URI, and AnalyticsManager log
 * lines parsed into event names. ShadowLog is cleared and state recording starts before each play,
 * so later checks see only that play's events.
 */
package pl.obvelio

import android.app.Notification
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.android.exoplayer2.Player
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pl.seldarel.shared.helpers.AppAdministrator
import pl.seldarel.shared.player.NotificationHelper
import pl.seldarel.shared.player.PlayerContent
import pl.seldarel.shared.player.PlayerState
import pl.seldarel.shared.player.StreamPlayer
import java.lang.reflect.Proxy
import standin.StandInServer

/**
 * The pre-roll ad before a live stream. The stand-in's stations get an ad tag on their way to the
 * app; under Robolectric the ad SDK never calls back, so each test plays its part on GamService.
 * The stand-in's stream is short and plays fast here, so PLAYING is read from the recorded states.
 */
@RunWith(RobolectricTestRunner::class)
class PrerollAdTest {
    /**
     * The dispatcher is wrapped in the field initializer, so the wrapper is in place before any
     * test starts the app and asks for stations.
     */
    private val server = StandInServer().start().also { it.pointClientsHere(); giveStationsAdTags(it) }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun adBreakPlaysBeforeTheStreamAndCapsTheNextStream() {
        val main = AppRunner.startApp().get()
        val player = main.player!!
        val gam = player.gamService!!
        val (first, second) = AppAdministrator.instance.mainModel!!.stations
        val banner = main.findViewById<View>(R.id.customToastTop)
        val page = firstStationPage(main)
        ShadowLog.clear()
        // Recording starts after the log is cleared and before the click. PLAYING can come and go
        // between idle steps, so later checks look in this list rather than at the current value.
        val states = recordStates(player)

        page.findViewById<View>(R.id.playerBig_playButton).performClick()
        assertTrue(AppRunner.idleUntil(2_000) { banner.visibility == View.VISIBLE })
        // After the click the stream does not start: the player waits in WAITING_FOR_ADS_END.
        assertEquals(PlayerState.WAITING_FOR_ADS_END, player.state.value)
        assertEquals(listOf(main.getString(R.string.you_hear_radio_in_few_moments)), AppRunner.visibleTexts(banner))
        assertTrue("reklama_request" in firebaseEvents())

        val toldSdk = mutableListOf<String>()
        // A dynamic proxy records the name of each VideoAdPlayerCallback method GamService calls.
        // This lets the test wait for onLoaded without implementing the interface.
        gam.addCallback(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VideoAdPlayerCallback::class.java)) { _, method, _ ->
            toldSdk += method.name; null } as VideoAdPlayerCallback)
        // After LOADED, the playback notification's title is expected to read the ad string rather
        // than the station.
        gam.onAdEvent(adEvent(AdEventType.LOADED))
        assertEquals(main.getString(R.string.ad), lockScreenTitle())
        val media = AdMediaInfo(server.url("/audio/ad.wav"))
        // playAd loads the ad into the same ExoPlayer, so playingUrl returns the ad URL while the
        // state stays WAITING_FOR_ADS_END.
        gam.playAd(media)
        assertTrue(AppRunner.idleUntil { "onLoaded" in toldSdk })
        assertEquals(media.url, playingUrl(player))
        assertEquals(PlayerState.WAITING_FOR_ADS_END, player.state.value)
        // The SDK's sequence is STARTED, COMPLETED, stopAd, then ALL_ADS_COMPLETED; only after the
        // last of these does the stream begin.
        gam.onAdEvent(adEvent(AdEventType.STARTED))
        gam.onAdEvent(adEvent(AdEventType.COMPLETED))
        gam.stopAd(media)
        gam.onAdEvent(adEvent(AdEventType.ALL_ADS_COMPLETED))

        assertTrue(AppRunner.idleUntil { PlayerState.PLAYING in states })
        assertEquals(first.stream, playingUrl(player))
        assertEquals(View.GONE, banner.visibility)
        // The logged ad event names must be exactly NEW_PROGRAM, PLAY and COMPLETE, in that order.
        assertEquals(listOf("NEW_PROGRAM", "PLAY", "COMPLETE"), adEvents())
        assertTrue("reklama_pre_roll_audio" in firebaseEvents())
        assertFalse("reklama_error" in firebaseEvents())

        // The second play in the same run comes after an ad was heard, so no ad is requested and
        // WAITING_FOR_ADS_END never appears.
        ShadowLog.clear()
        states.clear()
        player.playNewStream(second.stream, PlayerContent.STREAM, second)
        assertTrue(AppRunner.idleUntil { PlayerState.PLAYING in states })
        assertEquals(second.stream, playingUrl(player))
        assertFalse(PlayerState.WAITING_FOR_ADS_END in states)
        assertFalse("reklama_request" in firebaseEvents())
    }

    @Test
    fun adErrorStartsTheStreamAndRecordsNoCapping() {
        val main = AppRunner.startApp().get()
        val player = main.player!!
        val (first, second) = AppAdministrator.instance.mainModel!!.stations
        ShadowLog.clear()
        val states = recordStates(player)

        player.playNewStream(first.stream, PlayerContent.STREAM, first)
        assertEquals(PlayerState.WAITING_FOR_ADS_END, player.state.value)
        // The AdErrorEvent is a proxy answering only getError. The AdError inside it is a real
        // object built with a message, which the analytics line must carry as its description.
        player.gamService!!.onAdError(adSdk<AdErrorEvent>("getError" to
            AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "no ad to play")))

        assertTrue(AppRunner.idleUntil { PlayerState.PLAYING in states })
        assertEquals(first.stream, playingUrl(player))
        assertTrue(analyticsLines().any { "reklama_error" in it && "description=no ad to play" in it })

        // An error records no cap, so the next station waits for an ad again.
        player.playNewStream(second.stream, PlayerContent.STREAM, second)
        assertEquals(PlayerState.WAITING_FOR_ADS_END, player.state.value)
    }

    /** The first station's carousel page, once its playlist has arrived (the banner follows the playlist). */
    private fun firstStationPage(main: MainActivity): View {
        val carousel = main.findViewById<RecyclerView>(R.id.carousel_view)
        var page: View? = null
        // page is reassigned on every check because the holder can be absent until layout. The
        // wait ends only when the title text is non-empty.
        assertTrue(AppRunner.idleUntil {
            page = carousel.findViewHolderForAdapterPosition(0)?.itemView
            page?.findViewById<TextView>(R.id.playerBig_title)?.text?.isNotEmpty() == true
        })
        return page!!
    }

    /**
     * observeForever is never removed, so the list keeps growing for the whole test. LiveData also
     * delivers the current value at once, if one is set.
     */
    private fun recordStates(player: StreamPlayer): MutableList<PlayerState> =
        mutableListOf<PlayerState>().also { states -> player.state.observeForever { states += it } }

    /**
     * A null Uri turns into the text "null" here, so a missing media item compares unequal to any
     * URL instead of throwing.
     */
    private fun playingUrl(player: StreamPlayer) = player.exoPlayer.currentMediaItem?.localConfiguration?.uri.toString()

    /** The title of the playback notification (NotificationHelper's id 1), which the lock screen shows. */
    private fun lockScreenTitle(): String? =
        shadowOf(NotificationHelper.getNotificationManager()!!).getNotification(1)
            ?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    private fun analyticsLines() = ShadowLog.getLogsForTag("AnalyticsManager").map { it.msg }

    /**
     * Keeps the word after the prefix and drops lines that do not match. For example, "Send
     * firebase event: reklama_request" yields reklama_request.
     */
    private fun firebaseEvents() = analyticsLines().mapNotNull { Regex("^Send firebase event: (\\w+)").find(it)?.groupValues?.get(1) }

    /**
     * A comma must follow the name: "ad event: PLAY, ..." yields PLAY, and a line with no comma is
     * skipped.
     */
    private fun adEvents() = analyticsLines().mapNotNull { Regex("^ad event: (\\w+),").find(it)?.groupValues?.get(1) }

    /**
     * The nested Ad proxy answers getAdId, getTitle and getDuration; any other getter gets null.
     */
    private fun adEvent(type: AdEventType): AdEvent =
        adSdk("getType" to type, "getAd" to adSdk<Ad>("getAdId" to "spot-1", "getTitle" to "Spot", "getDuration" to 15.0))

    /** An ad SDK interface answering the named getters with the given values. */
    private inline fun <reified T : Any> adSdk(vararg answers: Pair<String, Any>): T {
        // If a name is repeated, mapOf keeps its last value.
        val values = mapOf(*answers)
        // toString, hashCode and equals are answered so the proxy can be logged, hashed and
        // compared, with equals meaning identity. Every other method returns the mapped value, or
        // null for a name that is not listed.
        return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { self, method, args ->
            when (method.name) {
                "toString" -> "${T::class.java.simpleName}$values"
                "hashCode" -> System.identityHashCode(self)
                "equals" -> self === args?.get(0)
                else -> values[method.name]
            }
        } as T
    }

    /** Every station the stand-in lists comes with an ad tag (gamTagPrefix + gamTagAplikacja). */
    private fun giveStationsAdTags(standIn: StandInServer) {
        // The current dispatcher is kept, so every response is first produced by it and only then
        // edited.
        val served = standIn.server.dispatcher
        standIn.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val response = served.dispatch(request)
                val path = request.requestUrl?.pathSegments
                // Only a three-segment path starting radio/stations that has a body is rewritten;
                // every other response passes through unchanged.
                if (path?.size != 3 || path[0] != "radio" || path[1] != "stations" || response.getBody() == null) return response
                // readUtf8 consumes the body buffer, so the edited JSON must be set back as the
                // new body.
                val body = Gson().fromJson(response.getBody()!!.readUtf8(), JsonObject::class.java)
                // Each station entry must carry an attributes object for the two ad fields to be
                // added.
                body.getAsJsonArray("stations").forEach {
                    it.asJsonObject.getAsJsonObject("attributes").apply {
                        addProperty("gamTagPrefix", "https://ads.example/?iu=")
                        addProperty("gamTagAplikacja", "tag")
                    }
                }
                return response.setBody(body.toString())
            }
        }
    }

    @Test
    fun theSdkPausesAndStopsTheAdAndTheSessionsPlayWaitsForTheAd() {
        val main = AppRunner.startApp().get()
        val player = main.player!!
        val gam = player.gamService!!
        val first = AppAdministrator.instance.mainModel!!.stations[0]
        player.playNewStream(first.stream, PlayerContent.STREAM, first)
        // onPlay is called by hand so that the session's play path runs. That path must leave the
        // player waiting for the ad rather than start the stream.
        player.PlayerCallbacks().onPlay() // Robolectric's session does not call its callback itself
        assertEquals(PlayerState.WAITING_FOR_ADS_END, player.state.value)

        val media = AdMediaInfo(server.url("/audio/ad.wav"))
        gam.playAd(media)
        // pauseAd and stopAd are only called once the ad media is READY, so they act on loaded
        // media.
        assertTrue(AppRunner.idleUntil { player.exoPlayer.playbackState == Player.STATE_READY })
        gam.pauseAd(media)
        assertFalse(player.exoPlayer.playWhenReady)
        gam.stopAd(media)
        // stopAd takes the ExoPlayer back to IDLE, not just paused.
        assertEquals(Player.STATE_IDLE, player.exoPlayer.playbackState)
    }
}
