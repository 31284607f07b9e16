/*
 * Shows one show's episodes beside a large player panel and drives the shared stream player for
 * podcast playback. onCreateView reads the show id, registers a provider listener and requests the
 * episodes. When a non-empty list arrives, it picks the current episode, builds the list, fills
 * the panel and only then makes the view visible. If the player is not yet available, run is
 * deferred until playerBinded, and run observes player state and sets this fragment as the
 * player's listener. Starting playback updates the lock screen, starts the stream and restarts a
 * fixed-rate timer that writes progress text; most of these steps dereference player with !!, so
 * they assume it is set.
 */
package pl.obvelio.ui.podcasts

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.imageLoader
import coil.request.ImageRequest

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.util.Timer

import kotlin.concurrent.fixedRateTimer

import pl.obvelio.R
import pl.obvelio.MainActivity
import pl.obvelio.ui.MainMenuFragment
import pl.seldarel.shared.extensions.colorResource
import pl.seldarel.shared.extensions.runOnUiThread
import pl.seldarel.shared.helpers.PodcastProvider
import pl.seldarel.shared.helpers.PodcastProviderListener
import pl.seldarel.shared.helpers.analitics.AnalyticsEventConst
import pl.seldarel.shared.helpers.analitics.AnalyticsManager
import pl.seldarel.shared.models.ScreenName
import pl.seldarel.shared.models.spreaker.Episode
import pl.seldarel.shared.models.spreaker.Show
import pl.seldarel.shared.player.PlayerContent
import pl.seldarel.shared.player.PlayerListener
import pl.seldarel.shared.player.PlayerState
import pl.seldarel.shared.player.StreamPlayer

class PodcastGroupFragment : MainMenuFragment(), PlayerListener {

    private lateinit var myView: View
    private var viewAdapter: RecyclerView.Adapter<*>? = null
    private var show: Show? = null
    /**
     * Bundle.getLong returns 0 for a missing key, so this is null only when the fragment has no
     * arguments at all.
     */
    private var deepLinkEpisodeId: Long? = null
    private var listView: RecyclerView? = null
    /**
     * Written only inside the timer task, so it becomes true after the first tick and lets
     * updateProgress cancel the previous timer.
     */
    var isRunning: Boolean = false
    var currentEpisode: Episode? = null
    var timer: Timer? = null
    /**
     * Period of the progress timer in milliseconds; 1000 means the progress text is refreshed once
     * per second.
     */
    var refreshTime: Long = 1000
    /**
     * Assigned only from a non-empty provider result; reading it earlier throws
     * UninitializedPropertyAccessException, which is why streamEnded checks isInitialized.
     */
    lateinit var episodes: List<Episode>
    /**
     * Holds the most recent lock-screen target; each updateLockScreenPlayer call replaces it.
     */
    private var lockScreenTarget: Target? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        myView = inflater.inflate(R.layout.fragment_podcast_group, container, false)

        // Because getLong yields 0 for an absent key, a fetch is started whenever arguments exist,
        // even without a showId entry.
        arguments?.getLong("showId")?.let { showId ->
            fetchEpisodesForShow(showId)
            show = PodcastProvider.instance.getShowWithId(showId)
        }

        deepLinkEpisodeId = arguments?.getLong("episodeId")
        checkPlayer()

        // With a player already bound, observation starts now; otherwise the fragment is handed to
        // the activity as fragmentListener, and playerBinded below calls run when it is invoked.
        if (player != null) {
            run()
        } else {
            (activity as MainActivity).fragmentListener = this
        }

        // Gives the player panel the same layout width as the episode list; reassigning
        // layoutParams makes the view request a new layout with that width.
        myView.findViewById<ConstraintLayout>(R.id.playerBig).let {
            val w = myView.findViewById<RecyclerView>(R.id.podcast_group_list).layoutParams.width
            it.layoutParams.width = w
            it.layoutParams = it.layoutParams
        }

        myView.findViewById<Button>(R.id.podcast_group_popBackButton).setOnClickListener {
            findNavController().popBackStack()
        }

        // Stays hidden until episodesReady gets a non-empty list, so an empty result leaves the
        // screen invisible.
        myView.visibility = View.INVISIBLE

        return myView
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.getInstance().sendScreen(ScreenName.PODCASTS_GROUP)
        // backFromBackground is set true in onStop and cleared 600 ms after resuming, on the
        // looper of the thread calling onResume.
        Handler().postDelayed({ backFromBackground = false }, 600)
    }

    override fun onStop() {
        super.onStop()
        backFromBackground = true
    }

    override fun onDestroyView() {
        hideProgressBar()
        // Stops the progress ticks so they no longer write into the view being torn down.
        timer?.cancel()
        super.onDestroyView()
    }

    override fun playerBinded(player: StreamPlayer) {
        super.playerBinded(player)
        run()
    }

    private fun fetchEpisodesForShow(showId: Long) {

        // Assigned before fetchEpisodes is called so the reply has a receiver.
        PodcastProvider.instance.listener = object: PodcastProviderListener {
            override fun episodesReady(list: List<Episode>) {
                // An empty list is ignored, leaving episodes uninitialised and the view invisible.
                if (list.isNotEmpty()) {

                    this@PodcastGroupFragment.episodes = list
                    // Deep-linked episode first, then the one already in the player, then the first of the show
                    currentEpisode = findEpisode(deepLinkEpisodeId) ?: if (player?.currentEpisode != null) {
                        player?.currentEpisode
                    } else {
                        this@PodcastGroupFragment.episodes.first()
                    }

                    showPodcastList()
                    setupPlayerLayoutWithPodcast(currentEpisode)
                    myView.visibility = View.VISIBLE
                }
            }
        }

        PodcastProvider.instance.fetchEpisodes(showId)
    }

    fun run() {
        observePlayer()
        player!!.listener = this
    }

    /**
     * Returns the first episode whose episodeId matches, or null when the id is null or nothing
     * matches.
     */
    private fun findEpisode(deepLinkEpisodeId: Long?) : Episode? {
        if (deepLinkEpisodeId == null) return null
        return episodes.find {
            it.episodeId == deepLinkEpisodeId
        }
    }

    private fun observePlayer() {

        // The observation is bound to viewLifecycleOwner, so state updates stop reaching
        // updatePlayerView once the view is destroyed.
        activity?.let {
            player!!.state.observe(viewLifecycleOwner, Observer { state ->
                updatePlayerView(state)
            })
        }

    }

    fun showPodcastList() {
        val podcastListView = myView.findViewById<RecyclerView>(R.id.podcast_group_list)
        val context = myView.context
        // A fresh adapter over the current episodes is created on each call, with this fragment
        // passed to it.
        viewAdapter = PodcastGroupAdapter(context, episodes, this)
        podcastListView.layoutManager = LinearLayoutManager(context)
        podcastListView.adapter = viewAdapter
        this.listView = podcastListView
    }

    fun playStreamEpisode(episode: Episode) {
        // Taps are ignored while buffering or waiting for ads to end. indexOf uses equality, so an
        // episode missing from the list gives -1, which playStreamEpisodeWithIndex rejects.
        if (player!!.state.value != PlayerState.BUFFERING && player!!.state.value != PlayerState.WAITING_FOR_ADS_END) {
            val episodePosition = episodes.indexOf(episode)
            playStreamEpisodeWithIndex(episodePosition)
        }
    }

    private fun updatePlayerView(state: PlayerState) {

        // A stop ends the progress timer whatever the content type, but the button and spinner are
        // touched only for podcast content.
        if (state == PlayerState.STOPED) {
            timer?.cancel()
        }

        if (player!!.content == PlayerContent.PODCAST) {

            runOnUiThread {
                // The button shows as selected while playing or buffering; the spinner is visible
                // only while buffering.
                myView.findViewById<ImageButton>(R.id.playerBig_playButton).isSelected = (state == PlayerState.PLAYING || state == PlayerState.BUFFERING)
                if (state == PlayerState.BUFFERING) {
                    myView.findViewById<ProgressBar>(R.id.playerBig_progressBar).visibility = View.VISIBLE
                } else {
                    myView.findViewById<ProgressBar>(R.id.playerBig_progressBar).visibility = View.GONE
                }
            }
        }
    }

    private fun setupPlayerLayoutWithPodcast(episode: Episode?) {
        if (episode == null) {
            return
        }

        // If no display is available, size stays 0 by 0 and both widths below become 0.
        val display: Display? = activity?.windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)

        val playerLayout = myView.findViewById<ConstraintLayout>(R.id.playerBig) ?: return

        val image = playerLayout.findViewById<ImageView>(R.id.playerBig_coverImageView)

        val imageUrl = episode.imageOriginalUrl
        image.context.imageLoader.enqueue(ImageRequest.Builder(image.context)
            .data(imageUrl)
            .target(image)
            .build())

        if (show != null) {
            playerLayout.findViewById<TextView>(R.id.playerBig_streamTitle).setText(this.show!!.title)
        }

        playerLayout.findViewById<TextView>(R.id.playerBig_title).setText(episode.title)
        // The played-episode button is styled but hidden here.
        playerLayout.findViewById<Button>(R.id.playerBig_showPlayedButton).visibility = View.GONE
        playerLayout.findViewById<Button>(R.id.playerBig_showPlayedButton).setBackgroundColor(requireContext().colorResource(R.color.eskaOrange))
        playerLayout.findViewById<Button>(R.id.playerBig_showPlayedButton).setTextColor(requireContext().colorResource(R.color.white))

        playerLayout.findViewById<FrameLayout>(R.id.playerBig_player_next_view).visibility = View.VISIBLE
        playerLayout.findViewById<ImageButton>(R.id.playerBig_player_next_button).setOnClickListener {
            AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.PLAYER_PODCAST_SKIP_FORWARD)
            this.player!!.forward()
        }
        playerLayout.findViewById<FrameLayout>(R.id.playerBig_player_prev_view).visibility = View.VISIBLE
        playerLayout.findViewById<ImageButton>(R.id.playerBig_player_prev_button).setOnClickListener {
            AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.PLAYER_PODCAST_SKIP_BACKWARD)
            this.player!!.backward()
        }

        // The panel and cover take 70% and 55% of the screen width; on a 1080 px wide screen that
        // gives 756 px and 594 px.
        playerLayout.layoutParams.width = (size.x * 0.7).toInt()
        playerLayout.findViewById<CardView>(R.id.coverCardView).layoutParams.width = (size.x * 0.55).toInt()


        preparePlayStopButton()
    }

    private fun preparePlayStopButton() {
        val button = myView.findViewById<ImageButton>(R.id.playerBig_playButton)


        button.setOnClickListener {
            runOnUiThread {
                // The pending intent is set before the state check, so a tap ignored during
                // buffering still sets it.
                player!!.contentPendingIntent = this.podcastPendingItem()
                if (player!!.state.value == PlayerState.BUFFERING || player!!.state.value == PlayerState.WAITING_FOR_ADS_END) {
                    return@runOnUiThread
                }

                // Selection is flipped first, and the new state decides between play and stop.
                button.isSelected = !button.isSelected


                if (button.isSelected) {
                    if (currentEpisode == null) {
                        playStreamEpisodeWithIndex(0)
                    } else {

                        // indexOf gives -1 when the current episode came from the player and is
                        // not in this show's list; playback then falls back to the first episode.
                        if (episodes.indexOf(currentEpisode!!) == -1) {
                            playStreamEpisodeWithIndex(0)
                        } else {
                            // The current episode's URL is restarted through playNewStream rather
                            // than resumed.
                            playStreamAndRefreshProgress(currentEpisode!!.playbackUrl)
                        }
                    }
                    AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.PLAYER_PODCAST_PLAY, null, currentEpisode?.escapedName())
                } else {
                    AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.PLAYER_PODCAST_PAUSE, currentEpisode?.escapedName())
                    player!!.stop()
                }

            }
        }
    }

    private fun playNextPodcastEpisode() {
        // If the current episode is not in the list, indexOf gives -1, so the next position is 0
        // and the first episode plays; from the last episode the position equals size and nothing
        // plays.
        val currentEpisodePosition = episodes.indexOf(currentEpisode)
        playStreamEpisodeWithIndex(currentEpisodePosition + 1)

    }

    private fun playPreviousPodcastEpisode() {
        val currentEpisodePosition = episodes.indexOf(currentEpisode)
        playStreamEpisodeWithIndex(currentEpisodePosition - 1)
    }

    /**
     * When an episode of this show finishes, the next one in the list plays automatically.
     */
    override fun streamEnded(stream: String) {
        // Only stream URLs that belong to this show's episodes advance playback.
        if (::episodes.isInitialized && episodes.any { it.playbackUrl == stream }) playNextPodcastEpisode()
    }

    fun playStreamEpisodeWithIndex(position: Int) {

        // Positions outside 0 until size are ignored; with 5 episodes, -1 and 5 both return
        // without changing anything.
        if (episodes.size <= position || position < 0) {
            return
        }

        val episode = this.episodes[position]
        this.currentEpisode = episode
        // currentEpisode is set before the stream starts, so the lock-screen update and
        // playNewStream both see the new episode.
        playStreamAndRefreshProgress(currentEpisode!!.playbackUrl)

        try {
            myView.findViewById<TextView>(R.id.playerBig_streamTitle).text = show?.title ?: "Podcast"
            myView.findViewById<TextView>(R.id.playerBig_title).text = currentEpisode!!.title
            val image = myView.findViewById<ImageView>(R.id.playerBig_coverImageView)

            val imageUrl = this.currentEpisode!!.imageOriginalUrl
            image.context.imageLoader.enqueue(ImageRequest.Builder(image.context)
                .data(imageUrl)
                .target(image)
                .build())
        } catch (e: Error) { }
    }

    fun playStreamAndRefreshProgress(stream: String) {

        // The lock-screen image load is started before the new stream, and its callbacks read
        // currentEpisode when they run.
        updateLockScreenPlayer()

        player!!.playNewStream(stream, PlayerContent.PODCAST, null, currentEpisode)
        updateProgress()

        myView.findViewById<TextView>(R.id.playerBig_title)?.visibility = View.VISIBLE
        myView.findViewById<TextView>(R.id.playerBig_topProgress)?.visibility = View.VISIBLE

    }

    private fun updateProgress() {

        // A previous timer is cancelled only after one has ticked, because isRunning is set inside
        // the task.
        if (isRunning) {
            timer?.cancel()
        }

        // The task runs at once and then every refreshTime ms on a non-daemon thread named
        // "default", so the text write goes through runOnUiThread, and only while the player is
        // PLAYING.
        timer = fixedRateTimer("default", false, 0, refreshTime) {
            if (player!!.state.value === PlayerState.PLAYING) {
                runOnUiThread({ myView.findViewById<TextView>(R.id.playerBig_topProgress).text = player!!.getProgressDescription() })
            }
            isRunning = true
        }
    }

    // LOCK SCREEN update ///////////////////////////////

    private fun updateLockScreenPlayer() {

        // Without a current episode there is neither an image nor a title to send.
        if (currentEpisode == null) return

        // Picasso holds its target weakly, so the fragment keeps it until the load ends.
        Picasso.get().load(currentEpisode!!.imageUrl).into(object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                player!!.updateLockScreenPlayer(context?.getString(R.string.podcast), currentEpisode!!.title, bitmap)
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                // When loading fails, a 1x1 bitmap is sent instead so the lock screen still gets
                // the title.
                val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                player!!.updateLockScreenPlayer(context?.getString(R.string.podcast), currentEpisode!!.title, bitmap)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }
        }.also { lockScreenTarget = it })
    }
}
