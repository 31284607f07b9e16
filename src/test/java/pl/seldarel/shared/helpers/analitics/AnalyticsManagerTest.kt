/*
 * These tests check what AnalyticsManager filters out and what it forwards, seen only through log
 * lines: its own lines under the AnalyticsManager tag, and each audience call under the
 * GemiusStandIn tag, which hits reduces to the call name plus selected key=value pairs. One test
 * runs the whole app against a StandInServer. The others use fresh managers from manager(), so the
 * shared instance's remembered last screen and last player event cannot drop their sends.
 * ShadowLog is cleared before each test, and again mid-test wherever only later lines are
 * compared.
 */
package pl.seldarel.shared.helpers.analitics

import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.gemius.sdk.audience.BaseEvent.EventType.FULL_PAGEVIEW
import com.gemius.sdk.audience.BaseEvent.EventType.PARTIAL_PAGEVIEW
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import pl.obvelio.AppRunner
import pl.obvelio.MainActivity
import pl.obvelio.R
import pl.seldarel.shared.helpers.AppAdministrator
import pl.seldarel.shared.helpers.StreamEventType as OtherEventType
import pl.seldarel.shared.models.Podcast
import pl.seldarel.shared.models.ScreenName
import pl.seldarel.shared.models.Station
import pl.seldarel.shared.models.spreaker.Episode
import standin.StandInServer
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AnalyticsManagerTest {
    /**
     * The station names contain spaces, which appear escaped in the hits, for example Test_FM.
     */
    private val station = Station(1, "Test FM", "", null, "", null, null, null)
    private val otherStation = Station(2, "Other FM", "", null, "", null, null, null)

    /**
     * Both are nullable so tearDown also works for tests that never start the app or a server.
     */
    private var server: StandInServer? = null
    private var main: MainActivity? = null

    @Before
    fun clearLogs() = ShadowLog.clear()

    @After
    fun tearDown() {
        // A station left playing would go on fetching its playlist from the next test's server.
        main?.player?.stop(showNotifi = false)
        server?.shutdown()
    }

    @Test
    fun openingTheAppSendsTheRadioScreenAndAStationPlaySendsNewProgramThenPlay() {
        server = StandInServer().start().also { it.pointClientsHere() }
        // The shared instance keeps its last screen and player event from earlier tests.
        AnalyticsManager.instance.sendScreen(ScreenName.NEWS)
        AnalyticsManager.instance.sendPlayerEvent(StreamEventType.STOP, station, null)
        ShadowLog.clear()

        val main = AppRunner.startApp().get().also { main = it }
        // contains is used rather than equality because starting the app may log other hits as
        // well.
        assertTrue(hits("type", "extra").contains("AudienceEvent.sendEvent type=FULL_PAGEVIEW extra={screen=radio}"))

        val carousel = main.findViewById<RecyclerView>(R.id.carousel_view)
        assertTrue(AppRunner.idleUntil { carousel.childCount > 0 })
        // This clears the startup hits, so only those caused by the play click are compared.
        ShadowLog.clear()
        carousel.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<ImageButton>(R.id.playerBig_playButton).performClick()
        assertTrue(AppRunner.idleUntil { hits("event").any { it.endsWith("event=PLAY") } })

        val program = AppAdministrator.instance.mainModel!!.stations!![0].escapedName()
        // A station play sends newProgram first and the PLAY programEvent after it, both for the
        // escaped station name.
        assertEquals(listOf("Player.newProgram program=$program", "Player.programEvent program=$program event=PLAY"),
                     hits("program", "event"))
    }

    @Test
    fun aRepeatedScreenIsDroppedAndEveryTypeReachesTheAudienceOnlyWithAnAudienceId() {
        val analytics = manager()
        analytics.sendScreen(ScreenName.NEWS)
        analytics.sendScreen(ScreenName.NEWS)                        // same screen: dropped
        analytics.sendScreen(ScreenName.RADIO, "A", PARTIAL_PAGEVIEW)
        analytics.sendScreen(ScreenName.RADIO)                       // no details: dropped
        analytics.sendScreen(ScreenName.RADIO, "A", FULL_PAGEVIEW)   // same details, other type: dropped
        analytics.sendScreen(ScreenName.RADIO, "B", PARTIAL_PAGEVIEW)
        assertEquals(listOf("AudienceEvent.sendEvent type=FULL_PAGEVIEW extra={screen=news}",
                            "AudienceEvent.sendEvent type=PARTIAL_PAGEVIEW extra={screen=radio_A}",
                            "AudienceEvent.sendEvent type=PARTIAL_PAGEVIEW extra={screen=radio_B}"),
                     hits("type", "extra"))
        // Only the news screen produces a Firebase screen line; the detailed radio screens reach
        // the audience but log no Firebase screen line here.
        assertEquals(listOf("Send firebase screen: news"), logs("AnalyticsManager").filter { it.startsWith("Send firebase screen") })

        ShadowLog.clear()
        // Without an audience id the manager still logs the screen, but no audience call is made,
        // so hits() with no keys, which would list bare call names, is empty.
        manager(audienceId = null).sendScreen(ScreenName.NEWS)
        assertTrue(logs("AnalyticsManager").contains("send screen: news details: null type: FULL_PAGEVIEW"))
        assertEquals(emptyList<String>(), hits())
    }

    @Test
    fun anEventKeyIsSentAsItsFirstTwoPartsJoinedWithAnUnderscore() {
        val analytics = manager()
        // The key's first two slash-separated parts are joined with an underscore and the rest is
        // dropped, so "konkursy/regulamin/klik" is sent as konkursy_regulamin.
        analytics.sendEvent(AnalyticsEventConst.APP_START)                  // "aplikacja/start"
        analytics.sendEvent(AnalyticsEventConst.CONTEST_TERM_ITEM, "Test")  // "konkursy/regulamin/klik"
        assertEquals(listOf("Send firebase event: aplikacja_start, params: [stream_name: null], parameters: null",
                            "Send firebase event: konkursy_regulamin, params: [stream_name: Test], parameters: null"),
                     logs("AnalyticsManager"))

        ShadowLog.clear()
        // A 39-character param is sent whole, while a 40-character one arrives as 38 characters.
        analytics.sendEvent(AnalyticsEventConst.APP_SONAR, param = "x".repeat(39))
        analytics.sendEvent(AnalyticsEventConst.APP_SONAR, param = "x".repeat(40))
        assertEquals(listOf("Send firebase param: " + "x".repeat(39), "Send firebase param: " + "x".repeat(38)),
                     logs("AnalyticsManager").filter { it.startsWith("Send firebase param") })
    }

    @Test
    fun aRepeatedStationEventAndAnEpisodePlayAfterAPlayAreDropped() {
        val analytics = manager()
        // A station event is dropped only when both the type and the station repeat the previous
        // one; changing either one gets the event sent.
        analytics.sendPlayerEvent(StreamEventType.PLAY, station, null)
        analytics.sendPlayerEvent(StreamEventType.PLAY, station, null)       // dropped
        analytics.sendPlayerEvent(StreamEventType.PLAY, otherStation, null)
        analytics.sendPlayerEvent(StreamEventType.STOP, otherStation, null)
        analytics.sendPlayerEvent(StreamEventType.STOP, otherStation, null)  // dropped
        assertEquals(listOf("Player.programEvent program=Test_FM event=PLAY",
                            "Player.programEvent program=Other_FM event=PLAY",
                            "Player.programEvent program=Other_FM event=STOP"),
                     hits("program", "event"))

        ShadowLog.clear()
        analytics.sendPlayerEvent(StreamEventType.PLAY, null, episode(7))
        // For episodes, a PLAY right after a PLAY is dropped even when the episode differs, here 8
        // after 7.
        analytics.sendPlayerEvent(StreamEventType.PLAY, null, episode(8))   // a PLAY after a PLAY: dropped
        analytics.sendPlayerEvent(StreamEventType.PAUSE, null, episode(7))
        analytics.sendPlayerEvent(StreamEventType.PAUSE, null, episode(7))  // only PLAY repeats are dropped
        analytics.sendPlayerEvent(StreamEventType.PLAY, null, episode(7))
        assertEquals(listOf("Player.programEvent program=7 event=PLAY",
                            "Player.programEvent program=7 event=PAUSE",
                            "Player.programEvent program=7 event=PAUSE",
                            "Player.programEvent program=7 event=PLAY"),
                     hits("program", "event"))
    }

    @Test
    fun newProgramRegistersAProgramOrAnAdAndTheOtherEventsReportOnIt() {
        val analytics = manager()
        val ad = AdInfo("ad-1", "Spot", 15.0)
        // Registering a station uses its escaped name as both the program and the name. An episode
        // uses its id as the program and its escaped title as the name, for example 7 and
        // Episode_7.
        analytics.sendPlayerEvent(StreamEventType.NEW_PROGRAM, station, null)
        analytics.sendPlayerEvent(StreamEventType.NEW_PROGRAM, null, episode(7))
        analytics.sendPlayerEvent(StreamEventType.PAUSE, station, null)
        analytics.sendAdEvent(ad, StreamEventType.NEW_PROGRAM, 0, "Test_FM")
        analytics.sendAdEvent(ad, StreamEventType.PLAY, 3, "Test_FM")
        analytics.sendAdEvent(ad, StreamEventType.STOP, 4, "Test_FM")      // not reported for ads
        assertEquals(listOf("Player.newProgram program=Test_FM name=Test_FM",
                            "Player.newProgram program=7 name=Episode_7",
                            "Player.programEvent program=Test_FM event=PAUSE",
                            "Player.newAd ad=ad-1 name=Spot",
                            "Player.adEvent program=Test_FM ad=ad-1 event=PLAY"),
                     hits("program", "ad", "name", "event"))
    }

    /** A fresh manager, so no test depends on the shared instance's last screen or event. */
    private fun manager(audienceId: String? = "audience-id") = AnalyticsManager().apply {
        initialize(RuntimeEnvironment.getApplication(), "app", "stream-id", audienceId)
    }

    /**
     * Only the id and the title "Episode <id>" vary between episodes; every other field is fixed.
     */
    private fun episode(id: Long) = Episode(
        episodeId = id, type = null, title = "Episode $id", duration = 60_000, explicit = null, showId = 0,
        authorId = 0, imageUrl = "", imageOriginalUrl = "", imageTransformation = null, publishedAt = null,
        downloadEnabled = null, siteUrl = null, playbackUrl = "")

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /** Each stand-in hit as its call followed by only the given key=value pairs, e.g. "Player.programEvent event=PLAY". */
    private fun hits(vararg keys: String) = logs("GemiusStandIn").map { line ->
        val words = line.split(" ")
        (listOf(words[0]) + words.drop(1).filter { it.substringBefore("=") in keys }).joinToString(" ")
    }

    @Test
    fun aPlayAfterANewProgramIsSentEvenRightAfterAnotherPlay() {
        val analytics = manager()
        analytics.sendPlayerEvent(StreamEventType.PLAY, station, null)
        // A NEW_PROGRAM between two PLAYs lets the second PLAY through, unlike the back-to-back
        // PLAYs in the test above; the newProgram lines show no name because hits keeps only
        // program and event.
        analytics.sendPlayerEvent(StreamEventType.NEW_PROGRAM, null, episode(7))
        analytics.sendPlayerEvent(StreamEventType.PLAY, null, episode(7))
        analytics.sendPlayerEvent(StreamEventType.NEW_PROGRAM, null, episode(8))
        analytics.sendPlayerEvent(StreamEventType.PLAY, null, episode(8))
        assertEquals(listOf("Player.programEvent program=Test_FM event=PLAY",
                            "Player.newProgram program=7", "Player.programEvent program=7 event=PLAY",
                            "Player.newProgram program=8", "Player.programEvent program=8 event=PLAY"),
                     hits("program", "event"))

        // the same with the podcasts of the library's other manager
        ShadowLog.clear()
        // The other manager is initialized without an audience id and still produces hits. Its
        // podcasts are reported by title, and NEW_PROGRAM lets the second PLAY through in the same
        // way.
        val other = pl.seldarel.shared.helpers.AnalyticsManager()
        other.initialize(RuntimeEnvironment.getApplication(), "app", "stream-id")
        fun podcast(title: String) = Podcast("", 0, 60, Date(), "", null, title)
        other.sendPlayerEvent(OtherEventType.PLAY, null, podcast("A"))
        other.sendPlayerEvent(OtherEventType.NEW_PROGRAM, null, podcast("B"))
        other.sendPlayerEvent(OtherEventType.PLAY, null, podcast("B"))
        assertEquals(listOf("Player.programEvent program=A event=PLAY",
                            "Player.newProgram program=B", "Player.programEvent program=B event=PLAY"),
                     hits("program", "event"))
    }
}
