/*
 * Feeds an auto image slider one slide per Gallery entry, and each slide loads its imageURL with
 * Picasso. Tapping a slide opens BigImageActivity with that same URL in the "imgurl" extra. The
 * slide count comes from the list size, and the context given at construction is used only to
 * start the activity.
 */
package com.talnenia.connect.views.marketplace

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.abc.connect.R
import com.smarteist.autoimageslider.SliderViewAdapter
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.market.Gallery
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity

class SlideAdapter(var context: Context, var list: List<Gallery>)
    : SliderViewAdapter<SlideAdapter.SliderAdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup?): SliderAdapterVH {
        // Inflated with no root, so parent is used only for its context and must be non-null,
        // otherwise the !! throws.
        val inflate: View = LayoutInflater.from(parent!!.context).inflate(R.layout.slide_adapter_layout, null)
        return SliderAdapterVH(inflate)
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH?, position: Int) {
        val imgurl = list.get(position).imageURL
        Picasso.get().load(imgurl).into(viewHolder!!.imgAds)

        // The click reads the URL again from the list at the bound position, so it opens the image
        // that this slide shows.
        viewHolder.imgAds.setOnClickListener {
            val ii = Intent(context, BigImageActivity::class.java)
            ii.putExtra("imgurl", list.get(position).imageURL)
            context.startActivity(ii)
        }
    }


    /**
     * Holds the single ImageView of a slide, found by id once when the holder is created and
     * reused on every bind.
     */
    class SliderAdapterVH(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        var imgAds = itemView.findViewById<ImageView>(R.id.imgAds)

    }

}
