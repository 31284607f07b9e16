/*
 * Robolectric tests cover the radio tab and its StreamPlayer. They check the playlist sections and
 * the first carousel page, play and stop through the big play button with its buffering state and
 * notification, audio-focus loss, a buffering timeout, media-button keys, a restart after a stream
 * error, and retries on an unreachable stream. Each test starts the app through AppRunner against
 * its own StandInServer. firstPage waits until the carousel has bound position 0, and startPlaying
 * uses it to return an activity whose player is already PLAYING. Waits go through
 * AppRunner.idleUntil, whose boolean result is asserted wherever reaching the state matters.
 */
package pl.obvelio.ui.stations

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.PlaybackException
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pl.obvelio.AppRunner
import pl.obvelio.MainActivity
import pl.obvelio.R
import pl.seldarel.shared.helpers.AppAdministrator
import pl.seldarel.shared.models.Song
import pl.seldarel.shared.models.StationAttributes
import pl.seldarel.shared.player.PlayerContent
import pl.seldarel.shared.player.PlayerState
import pl.seldarel.shared.player.StreamPlayer
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class RadioTabTest {
    private val server = StandInServer().start().also { it.pointClientsHere() }

    @After
    fun tearDown() = server.shutdown()

    /**
     * RecyclerView binds rows only after layout, so findViewHolderForAdapterPosition gives null
     * until the main looper has run; waiting here keeps the !! below from failing.
     */
    private fun firstPage(main: MainActivity): View {
        val carousel = main.findViewById<RecyclerView>(R.id.carousel_view)
        AppRunner.idleUntil { carousel.findViewHolderForAdapterPosition(0) != null }
        return carousel.findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun startPlaying(): Pair<MainActivity, StreamPlayer> {
        val main = AppRunner.startApp().get()
        firstPage(main).findViewById<ImageButton>(R.id.playerBig_playButton).performClick()
        val player = main.player!!
        // idleUntil returns whether the condition was met, so asserting it makes a player that
        // never reaches PLAYING fail here instead of later.
        assertTrue(AppRunner.idleUntil { player.state.value == PlayerState.PLAYING })
        return main to player
    }

    @Test
    fun stationShowsItsSongsPlaysWithNotificationAndStops() {
        val main = AppRunner.startApp().get()
        val list = main.findViewById<RecyclerView>(R.id.radio_playlist)
        // More than 4 items means the three section headers plus at least two songs have arrived.
        assertTrue(AppRunner.idleUntil { (list.adapter?.itemCount ?: 0) > 4 })
        val items = (list.adapter as PlayedAdapter).dataSource
        assertEquals(listOf("Teraz", "Za chwilę", "Wcześniej"), items.filterIsInstance<String>())
        // The headers sit at indexes 0, 2 and 4: "Teraz", song, "Za chwilę", song, "Wcześniej",
        // then only songs from index 5 on.
        assertTrue(items[1] is Song && items[3] is Song && items.drop(5).all { it is Song })
        // The song at index 1, the first section's entry, is the one whose shortDescription the
        // big player shows as its title.
        val song = items[1] as Song
        val page = firstPage(main)
        assertEquals(AppAdministrator.instance.mainModel!!.stations[0].name,
                     page.findViewById<TextView>(R.id.playerBig_streamTitle).text.toString())
        assertEquals(song.shortDescription, page.findViewById<TextView>(R.id.playerBig_title).text.toString())

        val play = page.findViewById<ImageButton>(R.id.playerBig_playButton)
        val player = main.player!!
        play.performClick()
        // The click moves the state to BUFFERING at once, before any looper task runs, and the
        // progress bar shows while it lasts.
        assertEquals(PlayerState.BUFFERING, player.state.value)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.playerBig_progressBar).visibility)
        play.performClick() // ignored while buffering
        assertTrue(AppRunner.idleUntil { player.state.value == PlayerState.PLAYING })
        assertTrue(play.isSelected)
        // The notification is posted asynchronously; notificationTitles reads EXTRA_TITLE from
        // every posted notification, and the current song's name must be among them.
        assertTrue(AppRunner.idleUntil { song.name in notificationTitles(main) })
        // This check runs again after the notification appears, to confirm that posting it did not
        // interrupt playback.
        assertTrue(AppRunner.idleUntil { player.state.value == PlayerState.PLAYING })

        play.performClick()
        assertEquals(PlayerState.STOPED, player.state.value)
        assertFalse(play.isSelected)

        main.findViewById<View>(R.id.what_was_played_button).performClick()
        // The what-was-played button switches the bottom navigation rather than starting a new
        // activity.
        assertEquals(R.id.navigation_what_was_played, main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
    }

    private fun notificationTitles(context: Context): List<String> {
        val manager = context.applicationContext.getSystemService(NotificationManager::class.java)
        return shadowOf(manager).allNotifications.mapNotNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() }
    }

    @Test
    fun focusLossAndLongBufferingStopPlayback() {
        val (main, player) = startPlaying()
        val audioManager = main.getSystemService(AudioManager::class.java)
        // The listener registered with the last focus request gets the changes directly: a
        // transient loss leaves playback running, and a full loss stops it.
        shadowOf(audioManager).lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertEquals(PlayerState.PLAYING, player.state.value)
        shadowOf(audioManager).lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertEquals(PlayerState.STOPED, player.state.value)

        player.play()
        assertEquals(PlayerState.BUFFERING, player.state.value)
        // The buffering check is triggered by hand while still BUFFERING. idleUntil(500) with a
        // condition that never holds runs the looper for the full 500 ms, giving the scheduled
        // stop time to happen.
        player.timeToCheckBufferingState()
        AppRunner.idleUntil(500) { false }
        assertEquals(PlayerState.STOPED, player.state.value)
    }

    @Test
    fun mediaButtonsPauseAndPlay() {
        val (_, player) = startPlaying()
        // Robolectric's media session does not pass LaunchPlayerBroadcastReceiver's key events on:
        // the test hands them to the session's callback as the framework does.
        val callback = player.PlayerCallbacks()
        fun press(keyCode: Int) = callback.onMediaButtonEvent(Intent(Intent.ACTION_MEDIA_BUTTON)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, keyCode)))
        press(KeyEvent.KEYCODE_MEDIA_PAUSE)
        assertEquals(PlayerState.STOPED, player.state.value)
        press(KeyEvent.KEYCODE_MEDIA_PLAY)
        assertTrue(AppRunner.idleUntil { player.state.value == PlayerState.PLAYING })
    }

    @Test
    fun streamErrorRestartsTheSameStreamWithoutAnAd() {
        val main = AppRunner.startApp().get()
        val player = main.player!!
        val station = AppAdministrator.instance.mainModel!!.stations[0]
        // The copied station carries ad attributes but is played with tryPlayAd = false, so it
        // starts without an ad. The test then checks that the restart after an error keeps both
        // the station and the no-ad start.
        val withAd = station.copy(attributes = StationAttributes("ad", "tag", "https://ads.example/?iu=", null))
        player.playNewStream(withAd.stream, PlayerContent.STREAM, withAd, tryPlayAd = false)
        assertTrue(AppRunner.idleUntil { player.state.value == PlayerState.PLAYING })
        // The server's request count is recorded before the error, so the restart's new stream
        // request shows up as a rise.
        val requests = server.server.requestCount

        player.onPlayerError(PlaybackException("lost", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED))
        // The first wait, up to 2000 ms, sees the player leave PLAYING; the second sees it come
        // back. This rules out passing just because the state never changed.
        assertTrue(AppRunner.idleUntil(2_000) { player.state.value != PlayerState.PLAYING })
        assertTrue(AppRunner.idleUntil { player.state.value == PlayerState.PLAYING })
        assertEquals(withAd, player.currentStation)
        assertTrue(server.server.requestCount > requests)
    }

    @Test
    fun anUnreachableStreamIsRetriedThreeTimesThenLeftStopped() {
        val main = AppRunner.startApp().get()
        val player = main.player!!
        val station = AppAdministrator.instance.mainModel!!.stations[0]
        ShadowLog.clear()
        // A PNG path is not a stream, so every attempt fails. The 3000 ms of looper time allows
        // for the retries, and four error events mean the first failure plus three retries.
        player.playNewStream(server.url("/img/not-a-stream.png"), PlayerContent.STREAM, station)
        AppRunner.idleUntil(3_000) { false }
        assertEquals(4, ShadowLog.getLogsForTag("AnalyticsManager").count { it.msg.startsWith("Send firebase event: error_player") })
        assertEquals(PlayerState.STOPED, player.state.value)
    }
}
