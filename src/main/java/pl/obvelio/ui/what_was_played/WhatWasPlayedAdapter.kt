/*
 * Shows a list of songs in a RecyclerView, with every row inflated from one layout and filled with
 * the song's artist description, its name and a circle-cropped cover. The list is read by position
 * straight from the reference it was given. The owning fragment refills that same list and
 * notifies the adapter, so new songs show without a new adapter.
 */
package pl.obvelio.ui.what_was_played

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.transform.CircleCropTransformation

import pl.obvelio.R
import pl.seldarel.shared.models.ListViewType
import pl.seldarel.shared.models.Song

class WhatWasPlayedAdapter(context: Context, var dataSource: List<Any>, private val fragment: WhatWasPlayedFragment,) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getItemCount(): Int  = dataSource.size

    /**
     * Every row reports the same view type, so onCreateViewHolder ignores viewType and always
     * inflates the same row layout.
     */
    override fun getItemViewType(position: Int): Int {
        return ListViewType.ITEM.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rowView = inflater.inflate(R.layout.list_item_played, parent, false) as RelativeLayout
        return ViewHolder(rowView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast assumes every element of dataSource is a Song; any other element would throw a
        // ClassCastException while binding.
        val song = getItem(position) as Song
        val artist = holder.itemView.findViewById<TextView>(R.id.radio_item_played_artist)
        val title = holder.itemView.findViewById<TextView>(R.id.radio_item_played_title)
        val cover = holder.itemView.findViewById<ImageView>(R.id.radio_item_played_cover)
        val play = holder.itemView.findViewById<ImageView>(R.id.radio_item_played_play_button)
        artist.text = song.artistsDescription
        title.text = song.name
        // The play button in the shared row layout is hidden on every row of this list.
        play.visibility = View.GONE
        // When the song has no image, the bundled drawable is loaded instead, and both cases get
        // the same circle crop.
        cover.load(song.image?: R.drawable.logo_er_sq) {
            transformations(CircleCropTransformation())
        }
    }

    private fun getItem(position: Int): Any {
        return dataSource[position]
    }

    inner class ViewHolder(view: RelativeLayout) : RecyclerView.ViewHolder(view)
}
