/*
 * Shows a horizontal, snapping carousel of radio stations above a list of songs played before, now
 * and next, and keeps both in step with the stream player and its now-playing service.
 * onCreateView wires the carousel and the song list. If a player is already bound it fills the
 * carousel at once with run(); otherwise playerBinded does the same later. Each time the carousel
 * settles on a new item, the fragment records that station, asks the now-playing service to
 * observe it and sends analytics. The service answers through playlistDidChange, which refreshes
 * the song list and redraws the snapped player view. stations and stationsAdapter are lateinit, so
 * run() must have filled them before any scroll, playlist or cast callback reads them.
 */
package pl.obvelio.ui.stations

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.gemius.sdk.audience.BaseEvent
import pl.obvelio.MainActivity
import pl.obvelio.R
import pl.obvelio.ui.MainMenuFragment
import pl.seldarel.shared.extensions.ViewHelper
import pl.seldarel.shared.helpers.AppAdministrator
import pl.seldarel.shared.helpers.AppAdministratorListener
import pl.seldarel.shared.helpers.analitics.AnalyticsEventConst
import pl.seldarel.shared.helpers.analitics.AnalyticsManager
import pl.seldarel.shared.helpers.playlist.PlaylistLabels
import pl.seldarel.shared.helpers.playlist.StationPlaylistServiceListener
import pl.seldarel.shared.models.Playlist
import pl.seldarel.shared.models.ScreenName
import pl.seldarel.shared.models.Station
import pl.seldarel.shared.player.StreamPlayer
import pl.seldarel.shared.recyclerView.CarouselLinearLayoutManager

/**
 * Acts as the listener for both playlist updates from the now-playing service and callbacks from
 * the application administrator.
 */
class StationsFragment : MainMenuFragment(), StationPlaylistServiceListener, AppAdministratorListener {

    private lateinit var myView: View
    private lateinit var stationsAdapter: StationsAdapter
    private lateinit var stations: List<Station>
    private lateinit var carousel: RecyclerView
    /**
     * The latest playlist delivered to playlistDidChange; the player-state observer reads its
     * current song.
     */
    private var playlist: Playlist? = null

    /**
     * The carousel child found snapped most recently; the scroll listener compares against it to
     * skip repeated handling.
     */
    private var currentPlayerView: View? = null

    private var currentStation: Station? = null
    private var playlistAdapter: PlayedAdapter? = null
    private var playlistDataSource: List<Any>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.fragment_stations, container, false)

        // Sent each time the view is created, not on every resume.
        AnalyticsManager.instance.sendEvent(AnalyticsEventConst.SCREEN_RADIO)

        val btn: Button = myView.findViewById(R.id.what_was_played_button)
        btn.setOnClickListener {
            this.selectMenuItem(3)
        }

        // Replaces any earlier administrator listener with this fragment.
        myApplication.administrator.listener = this

        carousel = myView.findViewById(R.id.carousel_view)
        carousel.layoutManager = CarouselLinearLayoutManager(myView.context, RecyclerView.HORIZONTAL, false)
        setupPlaylistView()
        checkPlayer()

        carousel.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This helper is never attached; findSnapView only uses the given layout
                    // manager to pick the child nearest the layout's center.
                    val snapHelper = PagerSnapHelper()
                    val snapView = snapHelper.findSnapView(carousel.layoutManager)
                    // Settling on the same item again causes no new observation and no duplicate
                    // analytics.
                    if (snapView == currentPlayerView) {
                        return
                    }
                    currentPlayerView = snapView
                    // The view's tag is used directly as an index into stations, so a tag of 2
                    // selects the third station.
                    val tag = currentPlayerView?.tag as Int
                    if (currentPlayerView != null) {
                        currentStation = stations[tag]
                        observePlaylist(currentStation!!)
                        AnalyticsManager.instance.sendEvent(AnalyticsEventConst.PLAYER_STREAM_SWIPE, currentStation!!.escapedName())
                        AnalyticsManager.instance.sendScreen(ScreenName.RADIO, currentStation!!.escapedName(), BaseEvent.EventType.PARTIAL_PAGEVIEW)

                    }
                }
            }
        })

        // When no player is bound yet, the fragment registers with the activity instead, and
        // playerBinded later runs the same two steps.
        if (player != null) {
            run()
            observePlayer()
        } else {
            (activity as MainActivity).fragmentListener = this
        }

        return myView
    }

    override fun onResume() {
        super.onResume()

        // On the first resume currentStation can still be null, so the screen is reported without
        // a station name.
        AnalyticsManager.instance.sendScreen(ScreenName.RADIO, currentStation?.escapedName(), BaseEvent.EventType.FULL_PAGEVIEW)

        // Resumes observation of the selected station, since the service may have moved on while
        // the fragment was paused.
        currentStation?.let {
            player?.nowPlayingService?.observeStation(it)
        }
    }

    override fun playerBinded(player: StreamPlayer) {
        super.playerBinded(player)
        run()

        observePlayer()
    }

    /**
     * Consumes a pending station id once: it scrolls to that station, then clears the id so a
     * later layout does not repeat the scroll.
     */
    private fun checkHandledStation() {
        AppAdministrator.instance.handledStationId?.let {
            scroolToStation(it)
            AppAdministrator.instance.handledStationId = null
        }
    }

    /**
     * An id that is not in the list is ignored and leaves the carousel where it is.
     */
    private fun scroolToStation(stationId: Int) {
        val index = indexForStation(stationId)
        if (index < 0) {
            return
        }

        carousel.smoothScrollToPosition(index)
    }

    /**
     * Linear search by id that returns the position or -1; for example, with ids 5, 9 and 12, id 9
     * gives 1.
     */
    private fun indexForStation(stationId: Int): Int {
        var index = 0
        for (station in stations) {
            if (station.id == stationId) {
                return index
            }
            index++
        }

        return -1
    }


    private fun run() {
        // Without stations in the main model, run() returns early and the lateinit fields stay
        // unset.
        if (myApplication.administrator.mainModel?.stations == null) {
            return
        }
        stations = myApplication.administrator.mainModel?.stations!!
        stationsAdapter = StationsAdapter(stations, this)
        carousel.adapter = stationsAdapter

        // Reports the item size as width x height, for example "800x450".
        AnalyticsManager.instance.playerResolution = stationsAdapter.itemWidth.toString() + "x" + stationsAdapter.itemHeight.toString()

        setupCarouselLayout()

        // Only the first run defaults to the first station, and first() throws on an empty list.
        // The accessory button is then set up for position 0.
        if (currentStation == null) {
            currentStation = stations.first()
            prepareBottomAccessoryButtonWithPosition(0)
        }

        // Waits for the first layout so the snapped view exists before observing and scrolling.
        // The listener removes itself, so its work runs once per run().
        carousel.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    observePlaylist(currentStation!!)
                    carousel.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    this@StationsFragment.checkHandledStation()
                }

            })
        player?.contentPendingIntent = radioPendingItem()
    }

    private fun setupCarouselLayout() {
        val params = carousel.layoutParams
        params.height = stationsAdapter.itemHeight
        val width: Int = ViewHelper.getScreenWidth()
        // Side padding centers a single item: a screen 1080 wide and an item 800 wide give 140 on
        // each side.
        val edge = (width - stationsAdapter.itemWidth) / 2
        val snapHelper = PagerSnapHelper()
        // This attached helper makes flings stop on exactly one item.
        snapHelper.attachToRecyclerView(carousel)
        carousel.setPadding(edge, 0, edge, 0)
    }

    private fun setupPlaylistView() {
        var playlistView = myView.findViewById<RecyclerView>(R.id.radio_playlist)
        val context = myView.context
        // The list starts empty and is filled by updatePlayedList.
        var dataSource: MutableList<Any> = mutableListOf()
        playlistAdapter = PlayedAdapter(context, dataSource)
        playlistView.layoutManager = LinearLayoutManager(context)
        playlistView.adapter = playlistAdapter
    }

    private fun updatePlayedList() {
        val helper = player?.nowPlayingService?.observedPlaylistHelper
        // The labels are the localized before, now and next strings. A missing service or helper
        // yields null.
        playlistDataSource = helper?.prepareSpecialPlaylist(
            false,
            PlaylistLabels(
                myApplication.applicationContext.getString(R.string.playlist_before),
                myApplication.applicationContext.getString(R.string.playlist_now),
                myApplication.applicationContext.getString(R.string.playlist_next),
            )
        )

        // A null result keeps the list that is already shown.
        playlistDataSource?.let {
            playlistAdapter?.dataSource = it
            playlistAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The what-was-played button is shown only for position 0, and the only caller passes 0.
     */
    private fun prepareBottomAccessoryButtonWithPosition(position: Int) {
        if (position == 0) {
            myView.findViewById<Button>(R.id.what_was_played_button).visibility = View.VISIBLE
        } else {
            myView.findViewById<Button>(R.id.what_was_played_button).visibility = View.GONE
        }
    }

    /**
     * activity?.let skips observation when the fragment is detached. Both callers run it only
     * after a player exists.
     */
    private fun observePlayer() {
        activity?.let {
            // Tied to the view's lifecycle, so updates stop when the view is destroyed.
            player!!.state.observe(viewLifecycleOwner) { state ->
                if (currentPlayerView != null) {
                    if ((playlist?.currentSong != null) && (currentStation != null)) {
                        // On every player state change the snapped view is redrawn with the
                        // current song, but only when a song and a station are known.
                        stationsAdapter.preparePlayerView(currentPlayerView!!, currentStation!!, playlist!!.currentSong)
                    }
                }
            }
        }
    }

    private fun observePlaylist(station: Station) {
        // The listener is set before observeStation, so the first playlist update already reaches
        // playlistDidChange.
        player?.nowPlayingService?.stationPlaylistListener = this
        player?.nowPlayingService?.observeStation(station)
    }

    override fun playlistDidChange(playlist: Playlist?) {
        this.playlist = playlist
        updatePlayedList()
        val snapHelper = PagerSnapHelper()
        // Looks up the snapped view again because the carousel may have moved since the last
        // scroll callback.
        currentPlayerView = snapHelper.findSnapView(carousel.layoutManager)
        if ((currentPlayerView != null) && (playlist?.currentSong != null) && (currentStation != null)) {
            stationsAdapter.preparePlayerView(currentPlayerView!!, currentStation!!, playlist.currentSong)
        }
    }

    override fun castRestored() {
        // Falls back to the first station when the player has no content id, then refreshes that
        // item and scrolls to it.
        val id = player?.currentContentId ?: stations.first().id
        val index = indexForStation(id)
        stationsAdapter.notifyItemChanged(index)
        scroolToStation(id)
    }

    /**
     * Only logs; the station list is not reloaded here.
     */
    override fun needRefreshStationList() {
        Log.d("StationsFragment", "needRefreshStationList")
    }
}
