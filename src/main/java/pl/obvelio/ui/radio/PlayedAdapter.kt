/*
 * Renders a mixed list in which Song items become played-track rows and every other element
 * becomes a header whose text is that element cast to String. getItemViewType chooses by the
 * element's runtime type, and both onCreateViewHolder and onBindViewHolder branch on its result,
 * so the casts hold only while those checks agree. Song rows show artists and title, hide the play
 * button and load a circle-cropped cover through Coil. When a song has no image, they show a
 * bundled drawable. The adapter sets no click handling.
 */
package pl.obvelio.ui.radio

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
import pl.seldarel.shared.helpers.changePlaceholders
import pl.seldarel.shared.models.ListViewType
import pl.seldarel.shared.models.Song

class PlayedAdapter(
    context: Context,
    var dataSource: List<Any>,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // lateinit lets each branch assign the holder once; both branches assign it before the
        // return.
        lateinit var holder: RecyclerView.ViewHolder
        if (viewType == ListViewType.ITEM.ordinal) {
            val rowView: RelativeLayout =
                inflater.inflate(R.layout.list_item_played, parent, false) as RelativeLayout
            holder = ViewHolder(rowView)
        } else holder = HeaderViewHolder.from(parent)

        return holder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (getItemViewType(position) == ListViewType.ITEM.ordinal) {
            val song = getItem(position) as Song

            val songArtist = holder.itemView.findViewById<TextView>(R.id.radio_item_played_artist)
            val songTitle = holder.itemView.findViewById<TextView>(R.id.radio_item_played_title)
            val songImage = holder.itemView.findViewById<ImageView>(R.id.radio_item_played_cover)
            val songPlayButton = holder.itemView.findViewById<ImageView>(R.id.radio_item_played_play_button)

            songArtist.text = song.artistsDescription
            songTitle.text = song.name
            // The play button in the row layout is hidden on every bind in this list.
            songPlayButton.visibility = View.GONE

            // Null when the song has no image; otherwise the placeholders are filled with 250 and
            // 250, smaller than the news images.
            val url = song.image?.changePlaceholders(250, 250)

            if (url != null) {
                val imageLoader = Coil.imageLoader(songImage.context)
                val request = ImageRequest.Builder(songImage.context).data(url).apply {
                    target(songImage)
                    transformations(
                        CircleCropTransformation()
                    )
                }.build()
                imageLoader.enqueue(request)
            } else {
                // Replaces whatever a recycled row showed with a fixed drawable, so no stale cover
                // remains.
                songImage.setImageResource(R.drawable.ic_bottom_radio)
            }
        } else {
            // Non-Song elements must be Strings; any other type throws ClassCastException at this
            // cast.
            val item = getItem(position) as String
            val header = holder.itemView.findViewById<TextView>(R.id.radio_header_played_textView)
            header.text = item
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun getItemViewType(position: Int): Int {
        // Example: a dataSource of "Today", song1 and song2 yields HEADER, ITEM, ITEM.
        return if (getItem(position) is Song) ListViewType.ITEM.ordinal
        else ListViewType.HEADER.ordinal
    }

    private fun getItem(position: Int): Any {
        return dataSource[position]
    }

    /**
     * Holds no fields; binding looks up its views by id on every call.
     */
    inner class ViewHolder(itemView: RelativeLayout) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Declared without inner because it uses no adapter state; from() inflates with the parent's
     * own context.
     */
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        companion object {
            fun from(parent: ViewGroup): HeaderViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view =
                    layoutInflater.inflate(R.layout.list_header_played, parent, false)
                return HeaderViewHolder(view)
            }
        }

    }
}
