/*
 * Shows a swipeable carousel of the radio stations in the administrator's radiosGroup substations,
 * lets the user start or stop each station's stream, and lists earlier, current and next songs for
 * the observed station. Once a StreamPlayer is available, either at view creation or later through
 * playerBinded, run builds the carousel and observes player state. The focused card is held in
 * currentPlayerView, and prepareCaruselItem wires that card's play button and points the playlist
 * service at its station. Playlist callbacks then refresh the played list and the card's song
 * text. The administrator's currendRadioPlayedPosition records which card's station is playing, or
 * -1 for none, and updatePlayerView marks a card as playing only when the card's position matches
 * it.
 */
package pl.obvelio.ui.radio

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import coil.api.load
import com.gemius.sdk.audience.BaseEvent
import com.jama.carouselview.CarouselScrollListener
import com.jama.carouselview.CarouselView
import com.jama.carouselview.CarouselViewListener
import com.smartadserver.android.library.ui.SASBannerView
import pl.obvelio.MainActivity
import pl.obvelio.R
import pl.obvelio.ui.MainMenuFragment
import pl.seldarel.shared.helpers.AnalyticsEventConst
import pl.seldarel.shared.helpers.AnalyticsManager
import pl.seldarel.shared.helpers.AppAdministratorListener
import pl.seldarel.shared.helpers.changePlaceholders
import pl.seldarel.shared.helpers.getDp
import pl.seldarel.shared.helpers.runOnUiThread
import pl.seldarel.shared.helpers.playlist.PlaylistLabels
import pl.seldarel.shared.helpers.playlist.StationPlaylistServiceListener
import pl.seldarel.shared.models.Playlist
import pl.seldarel.shared.models.ScreenName
import pl.seldarel.shared.models.Station
import pl.seldarel.shared.player.PlayerContent
import pl.seldarel.shared.player.PlayerState
import pl.seldarel.shared.player.StreamPlayer

/**
 * Receives administrator, carousel scroll and station playlist callbacks on top of the main menu
 * fragment behaviour.
 */
class RadioFragment : MainMenuFragment(),
    AppAdministratorListener,
    CarouselScrollListener,
    StationPlaylistServiceListener {

    private lateinit var playedView: LinearLayout
    private lateinit var carouselView: CarouselView
    private var listView: RecyclerView? = null
    private lateinit var myView: View
    /**
     * Rows for the played list, null until the player's nowPlayingService can supply them.
     */
    private var playlistDataSource: List<Any>? = null
    /**
     * A non-null adapter tells updatePlayedList to refresh rows in place rather than build the
     * list.
     */
    private var viewAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Set by needRefreshStationList when the suggested station changes while a card other than 0
     * is in focus.
     */
    private var needRefreshFirstCarouselElement = false

    /**
     * The carousel card the player state and playlist write to; null until the first bind, then
     * replaced on each settled swipe.
     */
    var currentPlayerView: View? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.fragment_radio, container, false)



        AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.SCREEN_RADIO)
        // The button switches the main menu selection to item index 3.
        myView.findViewById<Button>(R.id.radio_show_what_was_played).apply {
            setOnClickListener {
                selectMenuItem(3)
            }
        }

        // With no bound player, the activity keeps this fragment as its listener, so run is
        // reached later through playerBinded.
        if (player != null) {
            run()
        } else {
            (activity as MainActivity).setFragmentListener(this)
        }
        playedView = myView.findViewById<LinearLayout>(R.id.radio_played_main)
        playedView.visibility = VISIBLE

        // Registration lets needRefreshStationList reach this fragment when the suggested station
        // changes.
        myApplication.administrator.setListener(this)

        // Yields no list while the player is unbound; updatePlayedList retries the build on a
        // later playlist change.
        preparePlayedList()
        return myView
    }


    override fun onResume() {
        super.onResume()
        AnalyticsManager.getInstance().sendScreen(requireActivity(), ScreenName.RADIO)
        // Back-from-background is cleared 600 ms after resuming, while onStop sets it at once.
        Handler().postDelayed({ setBackFromBackground(false) }, 600)
    }

    override fun onStop() {
        super.onStop()
        setBackFromBackground(true)
    }


    override fun onDestroyView() {
        hideProgressBar()
        super.onDestroyView()
    }

    override fun playerBinded(player: StreamPlayer) {
        super.playerBinded(player)
        run()
    }

    /**
     * The carousel is set up before the observer starts, because the observer reads
     * carouselView.currentItem.
     */
    fun run() {
        setupCarousel()
        observePlayer()
    }

    private fun setupCarousel() {
        carouselView = myView.findViewById(R.id.carouselView)

        // point.x is the display width used to size cards; without an activity it stays 0 and the
        // cards get zero size.
        val point = Point()
        if (activity != null) {
            activity?.windowManager?.defaultDisplay?.getSize(point)
        }

        carouselView.apply {
            // One carousel page per station, or none when the group or its list is null.
            setSize(myApplication.administrator.radiosGroup?.substations?.size ?: 0)
            resource = R.layout.fragment_player_big
            setCarouselViewListener(object : CarouselViewListener {
                @SuppressLint("RestrictedApi")
                override fun onBindView(view: View, position: Int) {
                    runOnUiThread {
                        // Only the first bound card is adopted; later binds get only sizing and
                        // labels.
                        if (currentPlayerView == null) {
                            currentPlayerView = view
                            prepareCaruselItem(position)
                            // This requires a bound player with a state value; the !! throws
                            // otherwise. The card's position decides whether the button reflects
                            // the player's state.
                            updatePlayerView(player!!.state.value!!, position)
                        }
                        view.apply {
                            // For a 1080 px wide display the card is 756 x 982 px (0.91 x 1080 =
                            // 982.8, truncated) and the cover is 594 x 594 px.
                            layoutParams.width = (point.x * 0.70).toInt()
                            layoutParams.height = (point.x * 0.91).toInt()

                            findViewById<CardView>(R.id.coverCardView).apply {
                                layoutParams.width = (point.x * 0.55).toInt()
                                layoutParams.height = (point.x * 0.55).toInt()

                            }

                            // Reported on every bind, for example "756x982" for the width above.
                            AnalyticsManager.getInstance()
                                .setPlayerResolution("${layoutParams.width}x${layoutParams.height}")
                        }

                        val station = myApplication.administrator.radiosGroup?.substations?.get(position)

                        station?.let { station ->
                            view.findViewById<TextView>(R.id.textView_title).text = station.name
                            station.image?.let {
                                // The station image is requested at 400 x 400; a playlist update
                                // later replaces it on the focused card with the song image at 500
                                // x 500.
                                view.findViewById<ImageView>(R.id.playerBig_coverImageView)
                                    .load(changePlaceholders(it, 400, 400))
                            }

                            view.findViewById<Button>(R.id.button_gift_card).visibility = GONE
                        }
                    }

                }

            }
            )
            setCarouselScrollListener(this@RadioFragment)
            hideIndicator(true)
            show()
            // Reopens the carousel on the station that is recorded as playing.
            if (myApplication.administrator.currendRadioPlayedPosition > -1) {
                setCurrentItem(myApplication.administrator.currendRadioPlayedPosition)
            }
        }
    }

    private fun observePlaylist(station: Station) {
        // The listener is set before observation starts so the first playlist event reaches this
        // fragment.
        player?.nowPlayingService?.setStationPlaylistListener(this)
        player?.nowPlayingService?.observeStation(station)
    }

    /**
     * All view work is posted through runOnUiThread.
     */
    override fun playlistDidChange(playlist: Playlist?) {
        runOnUiThread {
            // The played list is refreshed even when no card has been adopted yet.
            updatePlayedList()
            if (currentPlayerView != null) {
                // A null playlist or one with no current song leaves the card's title and cover as
                // they were.
                playlist?.currentSong?.let {song ->
                    currentPlayerView!!.findViewById<TextView>(R.id.textView_playerTitle).text =
                        "${song.name}\n${song.artistsDescription}"
                    song.image?.let {
                        currentPlayerView?.findViewById<ImageView>(R.id.playerBig_coverImageView)
                            ?.apply {
                                load(changePlaceholders(it, 500, 500))
                            }
                    } ?: run {
                        currentPlayerView?.findViewById<ImageView>(R.id.playerBig_coverImageView)
                            ?.apply {
                                load(R.drawable.logo)
                            }
                    }
                }
            }
        }
    }

    /**
     * Called only after currentPlayerView has been set; a station missing at this position makes
     * the !! throw.
     */
    fun prepareCaruselItem(position: Int) {
        val station = myApplication.administrator.radiosGroup?.substations?.get(position)
        // Each call moves playlist observation to this station, so the played list follows the
        // focused card rather than the playing one.
        observePlaylist(station!!)
        currentPlayerView!!.apply {
            findViewById<TextView>(R.id.textView_title).text = station.name
            findViewById<ImageButton>(R.id.image_play_button).apply {
                setOnClickListener {
                    runOnUiThread {
                        // The content intent is set on every tap, before the state check below.
                        player!!.setContentPendingIntent(radioPendingItem())
                        // Taps during buffering or while waiting for ads to end are ignored, so
                        // the toggle cannot flip mid-transition.
                        if (player!!.state.value == PlayerState.BUFFERING || player!!.state.value == PlayerState.WAITING_FOR_ADS_END) return@runOnUiThread
                        // The button's selected flag is the toggle: it is flipped first, and the
                        // new value picks play or stop.
                        isSelected = !isSelected
                        if (isSelected){
                            AnalyticsManager.getInstance().sendEvent(
                                AnalyticsEventConst.PLAYER_STREAM_PLAY,
                                station.escapedName()
                            )

                            // Stored before playNewStream so state updates triggered by the new
                            // stream find this position in updatePlayerView.
                            myApplication.administrator.currendRadioPlayedPosition = position

                            player!!.playNewStream(station.stream, PlayerContent.STREAM, station)
                        } else {
                            AnalyticsManager.getInstance()
                                .sendEvent(
                                    AnalyticsEventConst.PLAYER_STREAM_PAUSE,
                                    station.escapedName()
                                )
                            // Pausing stores -1: no station is played.
                            myApplication.administrator.currendRadioPlayedPosition = -1
                            player!!.stop()
                        }
                    }
                }
            }
        }

    }

    private fun observePlayer() {
        if (activity != null) {
            // The observer is tied to the view's lifecycle. Without an activity, no state
            // updates reach the cards.
            player!!.state.observe(viewLifecycleOwner, { state ->
                if (currentPlayerView != null) {
                    // Passes the carousel's current item, so only the focused card's button is
                    // recomputed.
                    updatePlayerView(state, carouselView.currentItem)
                }
            })
        }
    }

    fun updatePlayerView(state: PlayerState, position: Int) {
        // The ad-wait banner is shown or hidden for every state, whichever card is focused.
        if (state == PlayerState.WAITING_FOR_ADS_END) {
            showAdInfoBanner("Za chwilę posłuchasz wybranej stacji")
        } else {
            hideAdInfoBanner()
        }
        // Example: station 2 is playing and card 2 is focused, so the button follows the state;
        // after a swipe to card 3 the else branch forces it unselected.
        if (myApplication.administrator.currendRadioPlayedPosition == position && player!!.content == PlayerContent.STREAM) {
            runOnUiThread {
                // Selected while PLAYING or BUFFERING; the progress bar is visible only while
                // BUFFERING.
                currentPlayerView!!.findViewById<ImageButton>(R.id.image_play_button).isSelected =
                    (state == PlayerState.PLAYING || state == PlayerState.BUFFERING)
                if (state == PlayerState.BUFFERING) {
                    currentPlayerView!!.findViewById<ProgressBar>(R.id.progressBar).visibility =
                        VISIBLE
                } else {
                    currentPlayerView!!.findViewById<ProgressBar>(R.id.progressBar).visibility =
                        GONE
                }
            }
        } else {
            currentPlayerView!!.findViewById<ImageButton>(R.id.image_play_button).isSelected =
                false
        }
    }

    private fun preparePlayedList() {
        // Builds rows with the before, now and next labels taken from string resources.
        playlistDataSource =
            player?.nowPlayingService?.observedPlaylistHelper?.prepareSpecialPlaylist(
                false,
                PlaylistLabels(getString(R.string.playlist_before), getString(R.string.playlist_now), getString(R.string.playlist_next))
            )
        if (playlistDataSource != null) {
            (myView.findViewById<View>(R.id.radio_played_list) as RecyclerView).apply {
                viewAdapter = PlayedAdapter(myView.context, playlistDataSource!!)
                this.adapter = viewAdapter

                listView = this
            }
        }
    }

    private fun updatePlayedList() {
        if (viewAdapter != null) {
            // Rebuilds the rows with the same labels and gives them to the existing adapter, and
            // notifyDataSetChanged then redraws every row.
            playlistDataSource = player?.nowPlayingService?.observedPlaylistHelper!!.prepareSpecialPlaylist(false, PlaylistLabels(getString(R.string.playlist_before), getString(R.string.playlist_now), getString(R.string.playlist_next)))
            playlistDataSource?.let {
                (viewAdapter as PlayedAdapter).setDataSource(it)
                viewAdapter!!.notifyDataSetChanged()
            }
        } else {
            preparePlayedList()
        }
    }

    /**
     * Shows the played section and animates the scroll view over one second so the section's top
     * ends 60 dp below its current screen position plus the scroll offset.
     */
    private fun scrollToPlayedList() {
        runOnUiThread {
            playedView.visibility = View.VISIBLE
            val handler = Handler()
            // The 100 ms delay lets the section be laid out before its screen location is read.
            handler.postDelayed({
                val loc = IntArray(2)
                playedView.getLocationOnScreen(loc)


                val duration: Long = 1000

                // Example: section at screen y 1500, scrollY 200 and 60 dp = 180 px give a target
                // scrollY of 1520.
                val mover = ObjectAnimator.ofInt(view!!.findViewById<ScrollView>(R.id.radio_scroll), "scrollY", loc[1] + view!!.findViewById<ScrollView>(R.id.radio_scroll).scrollY - getDp(60))
                mover.setDuration(duration)
                mover.start()
            }, 100)
        }
    }
    override fun needRefreshStationList() {
        val sugested = myApplication.administrator.sugested
        // When card 0 is focused, its title is renamed at once, on the assumption that
        // currentPlayerView is that card.
        if (carouselView.currentItem == 0) {
            val element = currentPlayerView!!.findViewById<TextView>(R.id.textView_title)
            element.text = sugested!!.name
        } else {
            needRefreshFirstCarouselElement = true
        }
        // When card 0's station is the one playing, the stream switches to the new suggested
        // station.
        if (myApplication.administrator.currendRadioPlayedPosition == 0) {
            player!!.playNewStream(sugested!!.stream, PlayerContent.STREAM, sugested)
        }
    }

    private fun prepareViewDetailsWithPosition(position: Int) {

        // The "what was played" button is visible only on the first card.
        if (position == 0) {
            myView.findViewById<Button>(R.id.radio_show_what_was_played)
                .visibility = VISIBLE
        } else {
            myView.findViewById<Button>(R.id.radio_show_what_was_played)
                .visibility = GONE
        }
    }

    /**
     * When the banner ad fails, the played section is made visible.
     */
    override fun onBannerAdFailedToLoad(banner: SASBannerView?, e: Exception?) {
        super.onBannerAdFailedToLoad(banner, e)
        runOnUiThread {
            playedView.visibility = View.VISIBLE
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int, position: Int) {
        // The card is rebound only once a swipe settles.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The swipe event carries the station's escaped name, or null when the lookup finds
            // nothing.
            AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.PLAYER_STREAM_SWIPE,  myApplication.administrator.radiosGroup?.substations?.get(position)?.escapedName())
            // The settled card becomes the target; its button and playlist are wired first, then
            // its state is shown, then the played button's visibility is set.
            currentPlayerView = recyclerView.layoutManager?.findViewByPosition(position)
            prepareCaruselItem(position)
            updatePlayerView(player!!.state.value!!, position)
            prepareViewDetailsWithPosition(position)
            myApplication.administrator.radiosGroup?.substations?.get(position)
                ?.let {
                    // Each settled swipe also records a partial page view for the radio screen
                    // with the station name.
                    AnalyticsManager.getInstance()
                        .sendScreen(null, ScreenName.RADIO, it.escapedName(), BaseEvent.EventType.PARTIAL_PAGEVIEW)
                }
        }
    }
}
