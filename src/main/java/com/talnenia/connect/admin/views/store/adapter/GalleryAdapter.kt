/*
 * Shows the images picked for a new product, loading each URL with Picasso over the product
 * placeholder. The adapter never edits images itself. Its remove link only reports the row's
 * position to the listener, and whoever owns the list changes it and notifies the adapter.
 */
package com.talnenia.connect.admin.views.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.utility.EventListeners

/**
 * The images uploaded for a new product, by URL; removing one tells the listener its position.
 */
class GalleryAdapter(
    private val context: Context,
    private val images: List<String>,
    private val listener: EventListeners
) : RecyclerView.Adapter<GalleryAdapter.GalleryVH>() {

    class GalleryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgGallery: ImageView = itemView.findViewById(R.id.imgGallery)
        val tvRemove: TextView = itemView.findViewById(R.id.tvRemoveImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryVH {
        return GalleryVH(LayoutInflater.from(context).inflate(R.layout.item_product_gallery, parent, false))
    }

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: GalleryVH, position: Int) {
        Picasso.get().load(images[position]).placeholder(R.drawable.admin_product_placeholder).into(holder.imgGallery)
        holder.tvRemove.setOnClickListener {
            // adapterPosition is read at click time rather than captured at bind, so it stays
            // correct after rows above are removed. It is NO_POSITION (-1) while the row is being
            // removed or before layout catches up with a data change.
            listener.click(holder.adapterPosition)
        }
    }
}
