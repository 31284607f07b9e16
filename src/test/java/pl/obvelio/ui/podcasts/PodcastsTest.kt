/*
 * Covers the podcasts tab against a local server. It checks the show list in the order the order
 * endpoint gives, opening a show and playing its first episode, skips, the automatic next episode,
 * cleanup when a show's screen is left, and resume after a pause. PodcastProvider is also tested
 * on its own through its listener. Base URLs are switched by system properties during tests, so
 * teardown points clients back before shutdown. ExoPlayer runs ahead of Robolectric's clock, so
 * tests pause it before seeking and reading positions.
 */
package pl.obvelio.ui.podcasts

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import pl.obvelio.AppRunner
import pl.obvelio.MainActivity
import pl.obvelio.R
import pl.seldarel.shared.helpers.PodcastProvider
import pl.seldarel.shared.helpers.PodcastProviderListener
import pl.seldarel.shared.helpers.TimeApp
import pl.seldarel.shared.models.spreaker.Show
import pl.seldarel.shared.player.PlayerContent
import pl.seldarel.shared.player.PlayerState
import standin.StandInServer
import kotlin.concurrent.timerTask

@RunWith(RobolectricTestRunner::class)
class PodcastsTest {
    private val server = StandInServer().start().also { it.pointClientsHere() }

    @After
    fun tearDown() {
        server.pointClientsHere()
        server.shutdown()
    }

    /** Waits until the list [id] on the screen shows more than [rows] rows. */
    private fun shownList(main: MainActivity, id: Int, rows: Int = 0): RecyclerView {
        // A missing list counts as zero rows. rows is exclusive, so passing a row index waits
        // until that index can be laid out.
        assertTrue(AppRunner.idleUntil { (main.findViewById<RecyclerView>(id)?.childCount ?: 0) > rows })
        return main.findViewById(id)
    }

    /** Opens the podcasts tab, then the show in the list's [row]; returns its episode list. */
    private fun openShow(main: MainActivity, row: Int): RecyclerView {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_podcasts
        // Passing row as the minimum makes sure a view holder exists at that position before the
        // click.
        shownList(main, R.id.podcastListView, row).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        return shownList(main, R.id.podcast_group_list)
    }

    @Test
    fun showsInTheAppsOrderOpenAndTheFirstEpisodePlays() {
        val main = AppRunner.startApp().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_podcasts
        val list = shownList(main, R.id.podcastListView)
        // Titles are read from the adapter's dataSource, so all four are checked however many rows
        // are laid out.
        val titles = (list.adapter as pl.seldarel.shared.adapters.PodcastListAdapter).dataSource.map { it.title }
        assertEquals(listOf("Historie z miasta", "Muzyczne podróże", "Poranek ObveLio", "Rozmowy przy kawie"), titles)

        val episodes = openShow(main, 0)
        assertEquals(2, episodes.adapter!!.itemCount)
        assertEquals("Historie z miasta", main.findViewById<TextView>(R.id.playerBig_streamTitle).text.toString())
        main.findViewById<ImageButton>(R.id.playerBig_playButton).performClick()
        val player = main.player!!
        assertTrue(AppRunner.idleUntil { player.state.value == PlayerState.PLAYING })
        assertEquals(PlayerContent.PODCAST, player.content)
        // Show 0's first episode is 70021; a later test expects 70022 to follow it.
        assertEquals(70021L, player.currentEpisode!!.episodeId)
        // the progress timer runs in real time: let it tick while the episode stays at PLAYING
        Thread.sleep(1_200)
        val progress = main.findViewById<TextView>(R.id.playerBig_topProgress)
        // Only the total is checked, because the elapsed part depends on how far playback got;
        // 2:30 is a 150-second duration.
        assertTrue(AppRunner.idleUntil { progress.text.endsWith(" / 2:30") })
    }

    @Test
    fun providerFollowsTheOrderAndFallsBackToTheBuiltInIds() {
        // Each call builds a new provider, so the second call fetches again with the changed
        // property.
        fun shows(): List<Long> {
            var result: List<Show>? = null
            val provider = PodcastProvider()
            provider.listener = object : PodcastProviderListener {
                override fun showListReady(list: List<Show>) { result = list }
            }
            provider.fetchShows(TimeApp.ObveLio)
            assertTrue(AppRunner.idleUntil { result != null })
            return result!!.map { it.showId }
        }
        // the order without the entry lacking a show id and the id no show has
        assertEquals(listOf(4968074L, 5527485L, 4672025L, 5284488L), shows())
        // With the order endpoint pointing at an unserved path, the provider falls back to its
        // built-in id order.
        System.setProperty("obvelio.podcastOrderApiUrl", server.url("/nothing/"))
        assertEquals(listOf(4672025L, 5527485L, 5284488L, 4968074L), shows())
    }

    @Test
    fun skipsStayInTheEpisodeAndTheNextEpisodeFollowsAtItsEnd() {
        val main = AppRunner.startApp().get()
        openShow(main, 0)
        main.findViewById<ImageButton>(R.id.playerBig_playButton).performClick()
        val player = main.player!!
        assertTrue(AppRunner.idleUntil { player.state.value == PlayerState.PLAYING })
        val episode = player.currentEpisode!!
        // Robolectric's audio runs ahead of its clock: hold the position while the skips are checked
        player.exoPlayer.pause()
        fun playing() = assertTrue(AppRunner.idleUntil { player.state.value == PlayerState.PLAYING })
        player.exoPlayer.seekTo(3_000)
        playing()

        // At 3 s, backward does not go to -7 s; it clamps to 0.
        player.backward() // less than 10 s in: back to the start
        playing()
        assertEquals(0, episode.offset)
        assertEquals(0L, player.exoPlayer.currentPosition)
        // forward adds 10 s. offset counts seconds (10), while currentPosition counts milliseconds
        // (10_000).
        player.forward()
        playing()
        assertEquals(10, episode.offset)
        assertEquals(10_000L, player.exoPlayer.currentPosition)
        player.exoPlayer.seekTo(player.exoPlayer.duration - 5_000)
        playing()
        // From duration minus 5 s, a 10 s step would pass the end, so offset stays 10 and the
        // position is unchanged.
        player.forward() // 10 s more would pass the end
        assertEquals(10, episode.offset)
        assertEquals(player.exoPlayer.duration - 5_000, player.exoPlayer.currentPosition)

        // Resuming lets the episode reach its end, after which 70022 starts on its own.
        player.exoPlayer.play()
        assertTrue(AppRunner.idleUntil { player.currentEpisode?.episodeId == 70022L && player.state.value == PlayerState.PLAYING })
    }

    @Test
    fun aLeftShowLetsGoOfItsViewAndAnotherShowsEpisodeEndingStartsNothingThere() {
        val main = AppRunner.startApp().get()
        val player = main.player!!
        // Counts the LiveData's observers by reading its private mObservers map through
        // reflection.
        fun observers() = (LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
            .get(player.state) as SafeIterableMap<*, *>).size()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_podcasts
        shownList(main, R.id.podcastListView)
        // The baseline is taken only after this wait, once the radio tab's view and its observers
        // are gone.
        AppRunner.idleUntil(1_000) { false } // the radio tab's view is gone
        val observers = observers()
        openShow(main, 0)
        main.findViewById<ImageButton>(R.id.playerBig_playButton).performClick()
        assertTrue(AppRunner.idleUntil { player.state.value == PlayerState.PLAYING })
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val timer = (host.childFragmentManager.fragments.single() as PodcastGroupFragment).timer!!
        main.findViewById<View>(R.id.podcast_group_popBackButton).performClick()
        shownList(main, R.id.podcastListView, 1)
        // A cancelled java.util.Timer throws IllegalStateException on schedule, which shows the
        // fragment cancelled its timer when the screen was left.
        assertThrows(IllegalStateException::class.java) { timer.schedule(timerTask { }, 60_000) }
        assertEquals(observers, observers()) // the left screen no longer follows the player

        // the next show's screen opens while the first show's episode plays on, and it ends there
        openShow(main, 1)
        // One second before the end, the first show's episode finishes while show 1's screen is
        // open; currentEpisode turning null marks that end.
        player.exoPlayer.seekTo(player.exoPlayer.duration - 1_000)
        assertTrue(AppRunner.idleUntil { player.currentEpisode == null })
        // The extra idle time gives any unwanted episode start the chance to happen before the
        // state is checked.
        AppRunner.idleUntil(2_000) { false }
        assertEquals(PlayerState.STOPED, player.state.value)

        // play on this show starts its first episode, once
        ShadowLog.clear()
        main.findViewById<ImageButton>(R.id.playerBig_playButton).performClick()
        assertTrue(AppRunner.idleUntil { player.state.value == PlayerState.PLAYING })
        assertEquals(70031L, player.currentEpisode!!.episodeId)
        // No STOP event is logged, so the play started 70031 a single time, without a stop and
        // restart.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsManager").none { it.msg.startsWith("event: STOP") })

        // a show whose episodes did not load stays still when an episode ends
        main.findViewById<View>(R.id.podcast_group_popBackButton).performClick()
        shownList(main, R.id.podcastListView, 2)
        // The URL is switched before show 2 is opened, so that show's episodes fail to load.
        System.setProperty("obvelio.spreakerApiUrl", server.url("/nothing/"))
        shownList(main, R.id.podcastListView, 2).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        AppRunner.idleUntil(1_000) { false }
        player.exoPlayer.seekTo(player.exoPlayer.duration - 1_000)
        assertTrue(AppRunner.idleUntil { player.currentEpisode == null })
        AppRunner.idleUntil(1_000) { false }
        // With no episode list on screen, the ending episode leaves the player STOPED and starts
        // nothing.
        assertEquals(PlayerState.STOPED, player.state.value)
    }

    @Test
    fun aPausedEpisodePlaysOnWhereItWasPaused() {
        val main = AppRunner.startApp().get()
        openShow(main, 0)
        val button = main.findViewById<ImageButton>(R.id.playerBig_playButton)
        button.performClick()
        val player = main.player!!
        assertTrue(AppRunner.idleUntil { player.state.value == PlayerState.PLAYING })
        player.exoPlayer.pause() // hold the position (Robolectric's audio runs ahead of its clock)
        // The player is paused and moved to 60 s; the state still reads PLAYING.
        player.exoPlayer.seekTo(60_000)
        assertTrue(AppRunner.idleUntil { player.state.value == PlayerState.PLAYING })

        button.performClick()
        // The stop takes effect at once, without idling.
        assertEquals(PlayerState.STOPED, player.state.value)
        button.performClick()
        assertTrue(AppRunner.idleUntil { player.state.value == PlayerState.PLAYING })
        // The range allows 30 s past the pause point because audio runs ahead of the clock once
        // resumed; a restart from 0 would fall outside it.
        assertTrue(player.exoPlayer.currentPosition in 60_000L..90_000L)
    }
}
