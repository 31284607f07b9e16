/*
 * Lists podcast Show objects as rounded-image cards in a RecyclerView, with every row using the
 * list_item_podcast layout and the ITEM view type. Binding colours the card and both text views
 * from a BasicStyle, sets the show title, and queues a Coil load of the show's original image URL
 * with 60-pixel rounded corners. A row click passes the Show at the row's current position to
 * onItemClick.
 */
package pl.seldarel.shared.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import pl.seldarel.shared.R
import pl.seldarel.shared.extensions.colorResource
import pl.seldarel.shared.models.ListViewType
import pl.seldarel.shared.models.spreaker.Show
import pl.seldarel.shared.models.style.BasicStyle

/**
 * The default style passes only two colour resources; the bind reads backgroundColor and fontColor
 * from it.
 */
class PodcastListAdapter(
    val context: Context,
    var dataSource: List<Show>,
    val style: BasicStyle = BasicStyle(R.color.white, R.color.black)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClick: ((Show) -> Unit)? = null

    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.list_item_podcast, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val podcast = getItem(position) as Show
        holder.itemView.apply {
            // The row itself is made transparent, so only the card carries the style's background
            // colour.
            setBackgroundColor(this@PodcastListAdapter.context.colorResource(R.color.transparent))
            findViewById<CardView>(R.id.podcast_list_item_card)
                .setCardBackgroundColor(this@PodcastListAdapter.context.colorResource(style.backgroundColor))
            // Only the subtitle's colour is set here; its text is never assigned by this adapter.
            findViewById<TextView>(R.id.podcast_list_item_subtitle).apply {
                setTextColor(this@PodcastListAdapter.context.colorResource(style.fontColor))
            }
            findViewById<TextView>(R.id.podcast_list_item_title).apply {
                setTextColor(this@PodcastListAdapter.context.colorResource(style.fontColor))
                text = podcast.title
            }
            findViewById<ImageView>(R.id.podcast_list_item_image).apply {
                // Inside this apply, context and this refer to the ImageView, so the loader and
                // the request use the view's own context and target the view directly.
                setBackgroundColor(this@PodcastListAdapter.context.colorResource(R.color.transparent))
                Coil.imageLoader(context).enqueue(
                    ImageRequest.Builder(context)
                        .data(podcast.imageOriginalUrl)
                        .target(this)
                        .transformations(RoundedCornersTransformation(60f, 60f, 60f, 60f))
                        .build()
                )
            }
        }
    }

    /**
     * Every row uses one view type, so each bound row casts its item to Show.
     */
    override fun getItemViewType(position: Int): Int = ListViewType.ITEM.ordinal

    override fun getItemCount(): Int = dataSource.size

    /**
     * Returns Any?, so callers cast back to Show; an out-of-range position throws from the list
     * lookup.
     */
    fun getItem(position: Int): Any? = dataSource[position]

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The Show is looked up by adapterPosition at click time, so a recycled row reports
            // its current item; a row with no position (being removed or not laid out yet) is
            // ignored.
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(getItem(adapterPosition) as Show)
            }
        }
    }

}
