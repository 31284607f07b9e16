/*
 * Renders News items as styled cards in a RecyclerView, with colours taken from a BasicStyle given
 * at construction. For each ITEM position, the bind step finds the row's views, writes the title,
 * formatted publication date, an empty hashtag and the read-more label, colours them from the
 * style, and either queues a rounded Coil image load or clears the image. A row click passes the
 * News now bound to that row to onItemClick.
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
import coil.dispose
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import pl.seldarel.shared.R
import pl.seldarel.shared.extensions.colorResource
import pl.seldarel.shared.models.ListViewType
import pl.seldarel.shared.models.News
import pl.seldarel.shared.models.style.BasicStyle

/**
 * When no style is passed, three colour resources are used; each one goes through colorResource
 * against this adapter's context on every bind.
 */
class NewsAdapter(
    private val context: Context,
    var dataSource: List<News>,
    val style: BasicStyle = BasicStyle(R.color.white, R.color.black, R.color.greyDark)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClick: ((News) -> Unit)? = null
    /**
     * Only stored here; the adapter itself never calls it, so any use is up to the code holding
     * the adapter.
     */
    var openURL: ((String) -> Unit)? = null

    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.list_item_news, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // Only ITEM rows are filled in; a position of any other type keeps the views exactly as
        // inflated.
        if (ListViewType.ITEM.ordinal == viewType) {
            val news = getItem(position) as News

            holder.itemView.apply {
                // Each bind resets the background, the texts and the colours, so a recycled row
                // keeps nothing from the item it showed before.
                setBackgroundColor(this@NewsAdapter.context.colorResource(R.color.transparent))
                findViewById<CardView>(R.id.news_item_card)
                    .setCardBackgroundColor(this@NewsAdapter.context.colorResource(style.backgroundColor))
                findViewById<TextView>(R.id.news_item_title).apply {
                    text = news.name
                    setTextColor(this@NewsAdapter.context.colorResource(style.fontColor))
                }
                findViewById<TextView>(R.id.news_item_date).apply {
                    text = news.publicationDateString()
                    setTextColor(this@NewsAdapter.context.colorResource(style.secondFontColor))
                }
                findViewById<TextView>(R.id.news_item_hashtag).apply {
                    // The hashtag text is emptied on every bind and is never filled from the News
                    // item.
                    text = ""
                    setTextColor(this@NewsAdapter.context.colorResource(style.secondFontColor))
                }

                findViewById<TextView>(R.id.news_item_read).apply {
                    // The label comes from the string resource, so it follows the device locale.
                    text = this@NewsAdapter.context.getString(R.string.read_more)
                    setTextColor(this@NewsAdapter.context.colorResource(style.secondFontColor))
                }

                val imageView = findViewById<ImageView>(R.id.news_item_image)
                // A non-null image gets a load with every corner rounded by 60 pixels.
                if (news.image != null) {
                    Coil.imageLoader(imageView.context).enqueue(
                        ImageRequest.Builder(imageView.context)
                            .data(news.image)
                            .target(imageView)
                            .transformations(RoundedCornersTransformation(60f, 60f, 60f, 60f))
                            .build()
                    )
                } else {
                    // A reused row drops the load and the picture of the item it showed before.
                    imageView.dispose()
                    imageView.setImageDrawable(null)
                }
            }
        }
    }

    override fun getItemCount(): Int = dataSource.size

    /**
     * Returns Any?, so callers cast back to News; a position outside the list throws from the list
     * lookup.
     */
    fun getItem(position: Int): Any? = dataSource[position]

    override fun getItemViewType(position: Int): Int {
        // Positions below dataSource.size map to ITEM; with 3 items, positions 0 to 2 are ITEM,
        // and any position from 3 upward would map to FOOTER.
        return if (position < dataSource.size)
            ListViewType.ITEM.ordinal
        else
            ListViewType.FOOTER.ordinal
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // adapterPosition is read at click time, so the callback gets the News item now bound
            // to this row. While onItemClick is null, or the row has no position (being removed or
            // not laid out yet), clicks are ignored.
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(getItem(adapterPosition) as News)
            }
        }
    }

}
