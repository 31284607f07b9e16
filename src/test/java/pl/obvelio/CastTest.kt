package pl.obvelio

import android.widget.ImageButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentCaptor
import org.mockito.ArgumentMatchers.any
import org.mockito.Mockito.clearInvocations
import org.mockito.Mockito.doReturn
import org.mockito.Mockito.mock
import org.mockito.Mockito.never
import org.mockito.Mockito.times
import org.mockito.Mockito.verify
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import pl.seldarel.shared.helpers.AppAdministrator
import pl.seldarel.shared.models.spreaker.Episode
import pl.seldarel.shared.player.PlaybackLocation
import pl.seldarel.shared.player.PlayerContent
import pl.seldarel.shared.player.PlayerState
import pl.seldarel.shared.player.StreamPlayer
import standin.StandInServer

/**
 * Casting. Under Robolectric the Cast framework cannot start, so the app plays locally; the
 * framework's part in a session is played here by calling the listener CastManager registers,
 * with a mocked session and media client.
 */
@RunWith(RobolectricTestRunner::class)
class CastTest {
    private val server = StandInServer().start().also { it.pointClientsHere() }
    private val client: RemoteMediaClient = mock(RemoteMediaClient::class.java)
    private val session: CastSession = mock(CastSession::class.java).also {
        doReturn(client).`when`(it).remoteMediaClient
    }

    @After
    fun tearDown() = server.shutdown()

    private fun carouselOf(main: MainActivity): RecyclerView {
        val carousel = main.findViewById<RecyclerView>(R.id.carousel_view)
        assertTrue(AppRunner.idleUntil { carousel.findViewHolderForAdapterPosition(0) != null })
        return carousel
    }

    /** The station index (the page's tag) of the page the carousel has snapped to. */
    private fun shownIndex(carousel: RecyclerView): Any? =
        PagerSnapHelper().findSnapView(carousel.layoutManager)?.tag

    /**
     * Runs [action] the moment the player reports PLAYING: the stand-in's stream can end within
     * one idle step under Robolectric, so PLAYING is not reliably seen between steps.
     */
    private fun StreamPlayer.whenPlaying(action: () -> Unit) {
        state.observeForever(object : Observer<PlayerState> {
            override fun onChanged(value: PlayerState) {
                if (value != PlayerState.PLAYING) return
                state.removeObserver(this)
                action()
            }
        })
    }

    /** The URLs the media client was asked to load, in order. */
    private fun loadedUrls(times: Int): List<String> {
        val request = ArgumentCaptor.forClass(MediaLoadRequestData::class.java)
        verify(client, times(times)).load(request.capture())
        return request.allValues.map { it.mediaInfo!!.contentId }
    }

    @Test
    fun withoutCastTheFirstStationPlaysLocally() {
        ShadowLog.clear()
        val main = AppRunner.startApp().get()
        assertTrue(ShadowLog.getLogsForTag("CastManager").any { "Cast unavailable" in it.msg })
        val player = main.player!!
        assertSame(player, main.castManager!!.player)
        var locationWhenPlaying: PlaybackLocation? = null
        player.whenPlaying { locationWhenPlaying = player.playbackLocation }

        carouselOf(main).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<ImageButton>(R.id.playerBig_playButton).performClick()
        assertTrue(AppRunner.idleUntil { locationWhenPlaying != null })
        assertEquals(PlaybackLocation.LOCAL, locationWhenPlaying)
    }

    @Test
    fun sessionMovesWhatPlaysToTheDeviceAndBack() {
        val main = AppRunner.startApp().get()
        val castManager = main.castManager!!
        val player = main.player!!
        val station = AppAdministrator.instance.mainModel!!.stations[0]
        val carousel = carouselOf(main)
        // The user looks at another page when the device connects.
        carousel.scrollToPosition(2)
        assertTrue(AppRunner.idleUntil(2_000) { shownIndex(carousel) == 2 })

        ShadowLog.clear()
        player.whenPlaying { castManager.sessionManagerListener.onSessionStarted(session, "session-1") }
        player.playNewStream(station.stream, PlayerContent.STREAM, station)
        assertTrue(AppRunner.idleUntil { player.playbackLocation == PlaybackLocation.REMOTE })

        assertEquals(listOf(station.icecastStream), loadedUrls(1))
        assertEquals(Player.STATE_IDLE, player.exoPlayer.playbackState)
        assertTrue(ShadowLog.getLogsForTag("AnalyticsManager").any { "Send firebase event: cast_startSession" in it.msg })

        val callback = ArgumentCaptor.forClass(RemoteMediaClient.Callback::class.java)
            .also { verify(client).registerCallback(it.capture()) }.value
        for ((deviceState, expected) in listOf(
            MediaStatus.PLAYER_STATE_PLAYING to PlayerState.PLAYING,
            MediaStatus.PLAYER_STATE_BUFFERING to PlayerState.BUFFERING,
            MediaStatus.PLAYER_STATE_PAUSED to PlayerState.STOPED,
            MediaStatus.PLAYER_STATE_PLAYING to PlayerState.PLAYING,
        )) {
            doReturn(deviceState).`when`(client).playerState
            callback.onStatusUpdated()
            assertEquals("device state $deviceState", expected, player.state.value)
        }

        clearInvocations(client)
        player.stop()
        verify(client).pause()
        assertEquals(PlayerState.STOPED, player.state.value)
        // castRestored brought the carousel back to what plays.
        assertTrue(AppRunner.idleUntil(3_000) { shownIndex(carousel) == 0 })

        castManager.sessionManagerListener.onSessionEnded(session, 0)
        assertEquals(PlaybackLocation.LOCAL, player.playbackLocation)
        verify(client).unregisterCallback(callback)
    }

    @Test
    fun whileConnectedEachPlayGoesToTheDeviceWithItsRemoteUrl() {
        val main = AppRunner.startApp().get()
        val castManager = main.castManager!!
        val player = main.player!!
        carouselOf(main)
        val station = AppAdministrator.instance.mainModel!!.stations[1]
        val episode = Episode(70001, "RECORDED", "Episode", 22_000, false, 5284488, 700001, "", "", null, null, true,
                              null, server.url("/audio/episode/70001.wav"))

        // A session resumed with nothing playing moves the location only, and is no new start.
        ShadowLog.clear()
        castManager.sessionManagerListener.onSessionResumed(session, false)
        AppRunner.idleUntil(500) { false }
        assertEquals(PlaybackLocation.REMOTE, player.playbackLocation)
        verify(client, never()).load(any(MediaLoadRequestData::class.java))
        assertTrue(ShadowLog.getLogsForTag("AnalyticsManager").none { "cast_startSession" in it.msg })

        // A station goes to the device with its icecast stream, an episode with its own URL;
        // nothing plays locally.
        player.playNewStream(station.stream, PlayerContent.STREAM, station)
        player.playNewStream(episode.playbackUrl, PlayerContent.PODCAST, null, episode)
        assertEquals(listOf(station.icecastStream, episode.playbackUrl), loadedUrls(2))
        assertEquals(Player.STATE_IDLE, player.exoPlayer.playbackState)

        // A session that fails to start leaves the app playing locally.
        castManager.sessionManagerListener.onSessionStartFailed(session, 2005)
        assertEquals(PlaybackLocation.LOCAL, player.playbackLocation)
    }
}
