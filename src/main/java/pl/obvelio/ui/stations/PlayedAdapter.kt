/*
 * RecyclerView adapter for a mixed list of played songs and header strings held as Any.
 * getItemViewType picks the view type from each item's runtime class, onCreateViewHolder inflates
 * a song row or a header to match, and onBindViewHolder casts the item back to fill that row. Song
 * rows show artist and title and load a round cover through Coil. Replacing dataSource, a public
 * var, needs a RecyclerView notify call before the list redraws.
 */
package pl.obvelio.ui.stations

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import pl.obvelio.R
import pl.seldarel.shared.models.ListViewType
import pl.seldarel.shared.models.Song

class PlayedAdapter(context: Context, var dataSource: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Song rows use this inflater from the system service, while headers use
	 * LayoutInflater.from(parent.context).
	 */
	private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

	class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		companion object {
			fun from(parent: ViewGroup): HeaderViewHolder {
				val view = LayoutInflater.from(parent.context)
						.inflate(R.layout.list_header_played, parent, false)
				return HeaderViewHolder(view)
			}
		}
	}

	inner class ViewHolder(itemView: RelativeLayout): RecyclerView.ViewHolder(itemView)

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
			// View types are compared by enum ordinal, and any value other than the ITEM ordinal
			// produces a header holder.
			ListViewType.ITEM.ordinal -> {
				val v = inflater.inflate(R.layout.list_item_played, parent, false)
				// The cast requires the root of list_item_played to be a RelativeLayout, or it
				// throws ClassCastException.
				ViewHolder(v as RelativeLayout)
			}

			else -> HeaderViewHolder.from(parent)
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (getItemViewType(position) == ListViewType.ITEM.ordinal) {
			val song = getItem(position) as Song

			val artistTextView = holder.itemView.findViewById<TextView>(R.id.radio_item_played_artist)
			val titleTextView = holder.itemView.findViewById<TextView>(R.id.radio_item_played_title)
			val coverImageView = holder.itemView.findViewById<ImageView>(R.id.radio_item_played_cover)
			val playImageView = holder.itemView.findViewById<ImageView>(R.id.radio_item_played_play_button)

			artistTextView.text = song.artistsDescription
			titleTextView.text = song.name
			// The play button is hidden on every played-song row.
			playImageView.visibility = View.GONE

			// With no song image, the data becomes the Int id of the logo drawable, which Coil
			// also accepts, so the placeholder logo is loaded instead.
			val imageUrl = song.image ?: R.drawable.logo_er_sq
			val imageLoader = Coil.imageLoader(coverImageView.context)
			val request = ImageRequest.Builder(coverImageView.context)
					.data(imageUrl)
					.target(coverImageView)

			request.transformations(CircleCropTransformation())
			imageLoader.enqueue(request.build())
		}
		else {
			// Every item that is not a Song must be a String here, or this cast throws
			// ClassCastException.
			holder.itemView.findViewById<TextView>(R.id.radio_header_played_textView).text = getItem(position) as String
		}
	}

	override fun getItemCount(): Int = dataSource.size

	/**
	 * Song maps to ITEM and any other object maps to HEADER, so every non-Song entry is drawn as a
	 * header.
	 */
	override fun getItemViewType(position: Int): Int {
		return when (getItem(position)) {
			is Song -> ListViewType.ITEM.ordinal
			else -> ListViewType.HEADER.ordinal
		}
	}

	private fun getItem(position: Int): Any = dataSource[position]

}
