/*
 * Starts the app under Robolectric against a StandInServer, which each test instance starts and
 * points clients at and which is shut down after every test. One test checks that the first
 * carousel page shows the first station's name and that the server was asked for something. The
 * other builds AudioService on its own, checks that its foreground notification has a small icon,
 * and checks that destroying it lets the player's playback thread end.
 */
package pl.obvelio

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.seldarel.shared.player.AudioService
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val server = StandInServer().start().also { it.pointClientsHere() }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun startLandsOnRadioTabWithTheFirstStation() {
        val main = AppRunner.startApp().get()
        val carousel = main.findViewById<RecyclerView>(R.id.carousel_view)
        // The carousel fills asynchronously, so no view holder exists until the idle loop has run.
        assertTrue(AppRunner.idleUntil { carousel.childCount > 0 })
        val firstPage = carousel.findViewHolderForAdapterPosition(0)!!.itemView
        val stations = pl.seldarel.shared.helpers.AppAdministrator.instance.mainModel!!.stations
        assertTrue(stations.size >= 2)
        assertEquals(stations[0].name, firstPage.findViewById<TextView>(R.id.playerBig_streamTitle).text.toString())
        assertTrue(server.server.requestCount > 0)
    }

    @Test
    fun theAudioServiceShowsItsIconInTheForegroundAndReleasesItsPlayerAtDestroy() {
        val service = Robolectric.buildService(AudioService::class.java).create()
        assertNotNull(shadowOf(service.get()).lastForegroundNotification.smallIcon)
        // The holder is taken before destroy so that its ExoPlayer can still be reached after the
        // service is gone.
        val player = service.get().playerHolder
        service.destroy()
        assertTrue(AppRunner.idleUntil(2_000) { !player.exoPlayer.playbackLooper.thread.isAlive })
    }
}
