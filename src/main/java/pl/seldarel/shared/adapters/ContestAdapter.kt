/*
 * Shows a list of Contest objects as RecyclerView rows, all with one layout and the ITEM view
 * type. Each bind writes the contest name into the title view and queues a Coil load of the
 * contest image into the row's image view. Clicks on the whole row and on its terms view go to
 * onItemClick and onTermsClick, which the caller assigns after construction.
 */
package pl.seldarel.shared.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import pl.seldarel.shared.R
import pl.seldarel.shared.models.Contest
import pl.seldarel.shared.models.ListViewType

/**
 * Count and binds read dataSource each time, so assigning a new list changes later binds; nothing
 * here notifies the RecyclerView, so the caller must.
 */
class ContestAdapter(private val context: Context, var dataSource: List<Contest>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks are read only when a click happens, so they can be set or swapped after rows are
     * already on screen.
     */
    var onItemClick: ((Contest) -> Unit)? = null
    var onTermsClick: ((Contest) -> Unit)? = null

    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false: the parent supplies layout params, and RecyclerView adds the view
        // itself.
        val view = inflater.inflate(R.layout.list_item_contest, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val contest = getItem(position) as Contest
        holder.itemView.apply {
            val titleView = findViewById<TextView>(R.id.contest_item_title)
            val imageView = findViewById<ImageView>(R.id.contest_item_image)
            titleView.text = contest.name
            // The load runs asynchronously; enqueue returns before the picture appears in
            // imageView.
            Coil.imageLoader(imageView.context).enqueue(
                ImageRequest.Builder(imageView.context)
                    .data(contest.image)
                    .target(imageView)
                    .build()
            )
        }
    }

    override fun getItemViewType(position: Int): Int = ListViewType.ITEM.ordinal

    override fun getItemCount(): Int = dataSource.size

    /**
     * Returns Any?, so callers cast back to Contest; a position outside 0 until dataSource.size
     * throws from the list lookup.
     */
    fun getItem(position: Int): Any? = dataSource[position]

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Listeners are attached once per holder and read adapterPosition only when clicked, so a
         * recycled row reports the contest it currently shows. While a callback is null, or the row
         * has no position (being removed or not laid out yet), the click does nothing.
         */
        init {
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(getItem(adapterPosition) as Contest)
            }
            itemView.findViewById<TextView>(R.id.contest_terms).setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) onTermsClick?.invoke(getItem(adapterPosition) as Contest)
            }
        }
    }


}
