package pl.seldarel.shared.helpers.playlist

import android.os.Handler
import android.os.Looper
import pl.seldarel.shared.models.Playlist
import pl.seldarel.shared.models.Station
import pl.seldarel.shared.network.EskaApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

/**
 * Keeps one station's playlist from the radio API and refreshes it while observed: when the
 * current song ends, or every REFRESH_PERIOD when its end is unknown or a fetch failed.
 */
class PlaylistHelper(val station: Station, private val onChange: (PlaylistHelper) -> Unit) {
    var playlist: Playlist? = null
        private set
    private val handler = Handler(Looper.getMainLooper())
    private val refresh = Runnable { fetch() }
    private var observed = false

    fun startObserving() {
        observed = true
        fetch()
    }

    fun stopObserving() {
        observed = false
        handler.removeCallbacks(refresh)
    }

    private fun fetch() {
        handler.removeCallbacks(refresh)
        EskaApiClient.INSTANCE.getPlaylist(station.id).enqueue(object : Callback<Playlist> {
            override fun onResponse(call: Call<Playlist>, response: Response<Playlist>) {
                if (!observed) return
                response.body()?.let {
                    it.station = station
                    playlist = it
                    onChange(this@PlaylistHelper)
                }
                scheduleRefresh()
            }

            override fun onFailure(call: Call<Playlist>, t: Throwable) {
                if (observed) scheduleRefresh()
            }
        })
    }

    private fun scheduleRefresh() {
        val end = playlist?.currentSong?.endDate?.time
        val delay = if (end != null && end > Date().time) end - Date().time + END_MARGIN else REFRESH_PERIOD
        handler.postDelayed(refresh, minOf(delay, REFRESH_PERIOD))
    }

    /**
     * The played list as header Strings followed by their Songs: now, next (left out when
     * onlyPlayed), then before. A section without songs is left out.
     */
    fun prepareSpecialPlaylist(onlyPlayed: Boolean, labels: PlaylistLabels): List<Any> {
        val list = mutableListOf<Any>()
        val current = playlist ?: return list
        current.currentSong?.let { list.add(labels.now); list.add(it) }
        if (!onlyPlayed) current.nextSong?.let { list.add(labels.next); list.add(it) }
        val past = current.pastSongs.orEmpty()
        if (past.isNotEmpty()) {
            list.add(labels.before)
            list.addAll(past)
        }
        return list
    }

    companion object {
        private const val REFRESH_PERIOD = 60_000L
        private const val END_MARGIN = 2_000L
    }
}
