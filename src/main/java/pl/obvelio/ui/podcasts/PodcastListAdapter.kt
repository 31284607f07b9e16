/*
 * Shows PodcastGroup entries in a RecyclerView, with one list_item_podcast row per group holding
 * its name and cover. Binding sets the title and starts a Coil load of the cover into the row's
 * image, with all corners rounded by 90. dataSource is public and read on every count and lookup,
 * so replacing it requires notifying the adapter. Row taps reach onItemClick with the group at the
 * row's current position.
 */
package pl.obvelio.ui.podcasts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import pl.obvelio.R
import pl.seldarel.shared.models.ListViewType
import pl.seldarel.shared.models.PodcastGroup

class PodcastListAdapter(
    private val context: Context,
    var dataSource: List<PodcastGroup>,
    private val fragment: Fragment
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Stays null until assigned; while null, a tap does nothing.
     */
    var onItemClick: ((PodcastGroup) -> Unit)? = null

    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val rowView: RelativeLayout =
                inflater.inflate(R.layout.list_item_podcast, parent, false) as RelativeLayout
            return ViewHolder(rowView)

    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val podcast: PodcastGroup = getItem(position) as PodcastGroup

        val podcastTitle = holder.itemView.findViewById<TextView>(R.id.podcast_item_title)
        val podcastImage = holder.itemView.findViewById<ImageView>(R.id.podcast_item_image)

        podcastTitle.text = podcast.name
        // The cover is passed to Coil as is, without the size substitution applied to news and
        // song images.
        val url = podcast.cover

        val imageLoader = Coil.imageLoader(podcastImage.context)
        val request = ImageRequest.Builder(podcastImage.context).data(url).apply {
            target(podcastImage)
            transformations(
                RoundedCornersTransformation(bottomRight = 90.0f, topLeft = 90.0f, topRight = 90.0f, bottomLeft = 90.0f))
        }.build()
        imageLoader.enqueue(request)
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    fun getItem(position: Int): Any {
        return dataSource[position]
    }


    /**
     * A single view type is reported for all rows.
     */
    override fun getItemViewType(position: Int): Int {
        return ListViewType.ITEM.ordinal
    }

    inner class ViewHolder(itemView: RelativeLayout) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // The position is looked up at click time, so clicks follow the row's current
                // binding; a row without a position yet ignores the tap.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(getItem(adapterPosition) as PodcastGroup)
            }
        }
    }
}
