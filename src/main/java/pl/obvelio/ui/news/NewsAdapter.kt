/*
 * Feeds a RecyclerView with News rows, each inflated from list_item_news. Binding fills the title
 * and formatted date, blanks the hashtag field and sets a fixed read-more label, then loads the
 * item's image through Coil with all four corners rounded. The list lives in the public
 * dataSource, which callers may replace; getItemCount and getItem read it directly, so after
 * swapping it the caller must notify the adapter itself. Taps are passed to onItemClick; until a
 * caller assigns it, taps do nothing.
 */
package pl.obvelio.ui.news

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.dispose
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import pl.obvelio.R
import pl.seldarel.shared.helpers.changePlaceholders
import pl.seldarel.shared.models.ListViewType
import pl.seldarel.shared.models.News

class NewsAdapter(
    private val context: Context,
    var dataSource: List<News>,
    private val fragment: NewsFragment
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    var onItemClick: ((News) -> Unit)? = null

    /**
     * Obtained once from the constructor context and reused for every row created.
     */
    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rowView: RelativeLayout =
            inflater.inflate(R.layout.list_item_news, parent, false) as RelativeLayout
        return ViewHolder(rowView)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // getItem returns Any, so the cast restores the element type of dataSource.
        val news: News = getItem(position) as News

        val newsTitle = holder.itemView.findViewById<TextView>(R.id.news_item_title)
        val newsDate = holder.itemView.findViewById<TextView>(R.id.news_item_date)
        val newsHashTag = holder.itemView.findViewById<TextView>(R.id.news_item_hashtag)
        val newsMoreButton = holder.itemView.findViewById<TextView>(R.id.news_item_read)
        val newsImage = holder.itemView.findViewById<ImageView>(R.id.news_item_image)


        newsTitle.text = news.name
        newsDate.text = news.publicationDateString()
        // Set explicitly on every bind so a recycled row never keeps hashtag text from a previous
        // item.
        newsHashTag.text = ""
        newsMoreButton.text = context.getString(R.string.read_more)
        val image = news.image
        if (image != null) {
            // The URL is built from the image value with its placeholders filled by 600 and 600.
            val url = image.changePlaceholders(600, 600)
            val imageLoader = Coil.imageLoader(newsImage.context)
            val request = ImageRequest.Builder(newsImage.context).data(url).apply {
                target(newsImage)
                transformations(
                    RoundedCornersTransformation(bottomRight = 90.0f, topLeft = 90.0f, topRight = 90.0f, bottomLeft = 90.0f))
            }.build()
            // The load runs asynchronously and sets the rounded drawable on newsImage when it
            // finishes.
            imageLoader.enqueue(request)
        } else {
            // A recycled row drops the previous item's picture and any load still pending for it.
            newsImage.dispose()
            newsImage.setImageDrawable(null)
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

     fun getItem(position: Int): Any {
        return dataSource[position]
    }


    /**
     * Every row has the same view type, so onCreateViewHolder never needs to look at viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return ListViewType.ITEM.ordinal
    }

    inner class ViewHolder(itemView: RelativeLayout) : RecyclerView.ViewHolder(itemView) {
        init {
            // adapterPosition is read when the click happens, so the row's current item is used,
            // not the position it had when the holder was created; a row without a position yet
            // (its data just replaced) ignores the tap.
            itemView.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(getItem(adapterPosition) as News) }
        }
    }
}
