/*
 * Binds a list of Episode objects to played-item rows. Each row shows a duration text, a scrolling
 * title and a circle-cropped cover loaded through Coil. Tapping the row or its play button hands
 * the episode to the owning fragment's playStreamEpisode. There is a single view type, and
 * dataSource can be replaced from outside.
 */
package pl.obvelio.ui.podcasts

import android.content.Context
import android.view.LayoutInflater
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
import pl.seldarel.shared.models.spreaker.Episode

class PodcastGroupAdapter(
    private val context: Context,
    var dataSource: List<Episode>,
    val fragment: PodcastGroupFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    inner class ViewHolder(view: RelativeLayout) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return dataSource.size
    }

    //MARK: Renderer

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The cast requires the root of list_item_played to be a RelativeLayout; any other root
        // throws ClassCastException.
        val view: RelativeLayout = inflater.inflate(R.layout.list_item_played, parent, false) as RelativeLayout
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem returns Any?, so the value is cast back to Episode; a position outside
        // dataSource throws from the list lookup.
        val model = getItem(position) as Episode
        val artistLabel = holder.itemView.findViewById<TextView>(R.id.radio_item_played_artist)
        val titleLabel = holder.itemView.findViewById<TextView>(R.id.radio_item_played_title)
        val imageView = holder.itemView.findViewById<ImageView>(R.id.radio_item_played_cover)
        val playButton = holder.itemView.findViewById<ImageView>(R.id.radio_item_played_play_button)
        artistLabel.setText(model.durationDescription())
        artistLabel.setSelected(false)
        titleLabel.setText(model.title)
        // Selecting a TextView is what starts marquee scrolling, so only the title scrolls while
        // the duration label stays still.
        titleLabel.setSelected(true)
        // The textSize setter takes sp units, so 15f means 15sp and is reapplied on every bind.
        titleLabel.textSize = 15f

        val imageUrl = model.imageOriginalUrl
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .data(imageUrl)
            .target(imageView)
            .apply{
                transformations(CircleCropTransformation())
            }
            .build()

        // The image loads asynchronously and is placed into imageView when it arrives.
        imageLoader.enqueue(request)

        // Listeners are reassigned on every bind so a recycled row captures the episode it now
        // shows; the row and the play button lead to the same call.
        holder.itemView.setOnClickListener {
            fragment.playStreamEpisode(model)
        }

        playButton.setOnClickListener {
            fragment.playStreamEpisode(model)
        }
    }

    fun getItem(position: Int): Any? {
        return dataSource[position]
    }

    override fun getItemViewType(position: Int): Int {
        // Always the same ordinal, so every row uses the one holder type created above.
        return ListViewType.ITEM.ordinal
    }

}
