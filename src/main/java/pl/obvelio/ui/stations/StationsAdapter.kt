/*
 * Adapter that shows one big-player card per station and shares state with MainMenuFragment's
 * player. Binding fills the cover, the station name and the song title, and it wires the play
 * button to start or stop that player. setupPlayerState maps the player state to the button, the
 * progress bar and the ad banner. Only the card whose station equals the player's currentStation
 * shows live state, and every other card shows STOPED. preparePlayerView is public and takes an
 * optional song, so a card can be redrawn with the current song.
 */
package pl.obvelio.ui.stations

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import pl.obvelio.R
import pl.obvelio.ui.MainMenuFragment
import pl.seldarel.shared.extensions.ViewHelper
import pl.seldarel.shared.helpers.AppAdministrator
import pl.seldarel.shared.helpers.analitics.AnalyticsEventConst
import pl.seldarel.shared.helpers.analitics.AnalyticsManager
import pl.seldarel.shared.models.Song
import pl.seldarel.shared.models.Station
import pl.seldarel.shared.player.PlayerContent
import pl.seldarel.shared.player.PlayerState

class StationsAdapter(val stations: List<Station>, var fragment: MainMenuFragment?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * For a 1080 px screen width, itemHeight is 874 (874.8 truncated) and itemWidth is 745 (745.2
	 * truncated).
	 */
	val itemHeight = (ViewHelper.getScreenWidth() * 0.81).toInt()
	val itemWidth = (ViewHelper.getScreenWidth() * 0.69).toInt()

	inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_player_big, parent, false)
		return ViewHolder(view)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val station = getItem(position)

		preparePlayerView(holder.itemView, station)
		setPaddingsForItem(holder.itemView)

		holder.itemView.layoutParams.width = itemWidth
		holder.itemView.tag = position
	}

	override fun getItemCount(): Int = stations.size

	private fun getItem(position: Int): Station {
		return stations[position]
	}

	private fun setPaddingsForItem(view: View) {
		// Integer division applies here: for width 1080 and itemWidth 745, 335 / 8 = 41 and 41 -
		// 12 = 29 px on each side.
		val padding = (ViewHelper.getScreenWidth() - itemWidth) / 8 - 12
		view.setPadding(padding, 0, padding, 0)
	}

	//<editor-fold desc="PLAYER VIEW">
	fun preparePlayerView(v: View, station: Station, song : Song? = null) {
		var playerState: PlayerState = PlayerState.STOPED
		// The check uses Station equality, and it is false when the fragment or player is null, so
		// the card keeps STOPED.
		if (fragment?.player?.currentStation == station)
			// The !! throws NullPointerException if the state's current value is null.
			playerState = fragment?.player?.state?.value!!

		// The song's image is preferred, then the station image; with no song, only the station
		// image is used.
		val imageUrl = if (song != null) {
			song.image ?: station.image
		} else {
			station.image
		}

		val imageView = v.findViewById<ImageView>(R.id.playerBig_coverImageView)

		val imageLoader = Coil.imageLoader(imageView.context)

		// MAKE AN ImageRequest AND ENQUEUE IT
		imageLoader.enqueue(
				ImageRequest.Builder(imageView.context)
						.data(imageUrl)
						.target(imageView)
						.build()
		)

		v.findViewById<TextView>(R.id.playerBig_streamTitle).text = station.name
		v.findViewById<CardView>(R.id.playerBig_topProgress_cardView).visibility = View.GONE

		if (song != null)
			// The title is cleared when there is no song, so a recycled view does not keep old
			// text.
			v.findViewById<TextView>(R.id.playerBig_title).text = song.shortDescription
		else
			v.findViewById<TextView>(R.id.playerBig_title).text = ""

		val playButton = v.findViewById<ImageButton>(R.id.playerBig_playButton)
		playButton.setOnClickListener {
			// Taps are ignored until the interstitial has been shown.
			if (!AppAdministrator.instance.interstitialShowed) return@setOnClickListener

			// The !! requires a non-null fragment, player and state value, or it throws
			// NullPointerException.
			val state = fragment?.player?.state?.value!!
			// During buffering or an ad wait, taps are dropped before the selection changes.
			if (state == PlayerState.BUFFERING || state == PlayerState.WAITING_FOR_ADS_END) return@setOnClickListener
			// The selection is toggled first and then decides the action: selected sends a play
			// event and starts this station's stream, and unselected sends a pause event and stops
			// the player.
			playButton.isSelected = !playButton.isSelected

			if (playButton.isSelected) {
				AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.PLAYER_STREAM_PLAY, station.escapedName())
				fragment?.player?.playNewStream(station.stream, PlayerContent.STREAM, station)
			} else {
				AnalyticsManager.getInstance().sendEvent(AnalyticsEventConst.PLAYER_STREAM_PAUSE, station.escapedName())
				fragment?.player?.stop()
			}
		}

		// Applied last, this overrides the selection and image of the button bound above.
		this.setupPlayerState(v, playerState)
	}

	private fun setupPlayerState(view: View, playerState: PlayerState) {

		val buttonPlay = view.findViewById<ImageButton>(R.id.playerBig_playButton)
		val progress = view.findViewById<ProgressBar>(R.id.playerBig_progressBar)
		// Recycled views are reset to their defaults, and the banner is hidden, before any
		// state-specific changes are applied.
		progress.visibility = View.GONE
		buttonPlay.isSelected = false
		buttonPlay.setImageResource(R.drawable.play_button)

		fragment?.hideAdInfoBanner()

		when (playerState) {
			PlayerState.STOPED -> {
				buttonPlay.isSelected = false
			}
			PlayerState.PLAYING -> {
				buttonPlay.isSelected = true
			}
			PlayerState.BUFFERING -> {
				buttonPlay.isSelected = true
				progress.visibility = View.VISIBLE
			}
			// While waiting for ads to end, the button stays unselected with a gray pause image
			// and the fragment shows an info banner; states in the else branch keep the defaults.
			PlayerState.WAITING_FOR_ADS_END -> {
				buttonPlay.setImageResource(R.drawable.ic_pause_gray_button)
				fragment?.showAdInfoBanner("Za chwilę posłuchasz wybranej stacji")
			}
			else -> {
				// NOP
			}
		}
	}
	//</editor-fold>

}
