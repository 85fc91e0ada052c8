/*
 * Feeds a product's image slider: each gallery entry becomes one slide, and Picasso loads its
 * image URL over the product placeholder.
 */
package com.talnenia.connect.admin.views.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.abc.connect.R
import com.smarteist.autoimageslider.SliderViewAdapter
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.store.GalleryItem

/**
 * The images of a product's gallery, one slide each.
 */
class AdminSliderAdapter(private val context: Context, private val gallery: List<GalleryItem?>)
    : SliderViewAdapter<AdminSliderAdapter.SliderVH>() {

    override fun onCreateViewHolder(parent: ViewGroup?): SliderVH {
        return SliderVH(LayoutInflater.from(context).inflate(R.layout.slide_adapter_layout, parent, false))
    }

    /**
     * Null entries still count as slides, so slide positions line up with gallery indexes.
     */
    override fun getCount(): Int = gallery.size

    override fun onBindViewHolder(viewHolder: SliderVH?, position: Int) {
        // The holder is asserted non-null because the slider passes back holders from
        // onCreateViewHolder, which never returns null.
        Picasso.get().load(gallery[position]?.imageURL).placeholder(R.drawable.admin_product_placeholder)
            .into(viewHolder!!.imgAds)
    }

    class SliderVH(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        val imgAds: ImageView = itemView.findViewById(R.id.imgAds)
    }
}
