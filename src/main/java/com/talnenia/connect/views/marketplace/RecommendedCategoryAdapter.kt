/*
 * Binds recommended products into the cards of the recommended_catrgory_adapter layout.
 * ProductListActivity uses it for its two-column grid of public or private products. Each card
 * shows the title, the price and the first gallery image, and tapping it opens
 * ProductDetailsActivity. ViewHolder caches the card's views, and each bind reads its item from
 * the list given at construction.
 */
package com.talnenia.connect.views.marketplace

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.market.JsonMemberPublicItem

import kotlinx.android.synthetic.main.recommended_catrgory_adapter.view.*

class RecommendedCategoryAdapter(
    val context: Context,
    val list: List<JsonMemberPublicItem?>
    , val type: String
) : RecyclerView.Adapter<RecommendedCategoryAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlProd = itemView.rlProd
        val tvName = itemView.tvName
        val tvPrice = itemView.tvPrice
        val imgThumb = itemView.imgThumb
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.recommended_catrgory_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // Every item must be non-null. A price of 99 shows as "Rs 99/-". The image is loaded only when
    // the gallery is non-empty, and a null gallery throws on the !!.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = list.get(position)!!.title
        holder.tvPrice.text = "Rs ${list.get(position)!!.price}/-"

        if (!list[position]!!.gallery!!.isEmpty()) {
            Picasso.get().load(list[position]!!.gallery!![0]!!.imageURL).into(holder.imgThumb)
        }

        // The position and type are captured at bind time and passed as the "position" and "type"
        // extras, so the detail screen gets an index into the list of that type.
        holder.rlProd.setOnClickListener {
            val ii = Intent(context, ProductDetailsActivity::class.java)
            ii.putExtra("position",position)
            ii.putExtra("type", type)
            context.startActivity(ii)
        }
    }
}
