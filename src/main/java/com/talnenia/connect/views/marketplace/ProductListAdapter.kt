/*
 * Binds a list of product items to rows of the product_list_adapter layout, showing the title, the
 * price and the first gallery image, and opens ProductDetailsActivity when a row is tapped.
 * ViewHolder looks up the row's views once when the holder is created. Each bind reads the item at
 * its position straight from the list passed into the constructor.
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

import kotlinx.android.synthetic.main.product_list_adapter.view.*

class ProductListAdapter(
    val context: Context,
    val list: List<JsonMemberPublicItem?>,
    val type: String
) : RecyclerView.Adapter<ProductListAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlList = itemView.rlList
        val tvName = itemView.tvName
        val tvPrice = itemView.tvPrice
        val imgThumb = itemView.imgThumb
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.product_list_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // Every item and its gallery must be non-null; an empty gallery skips the image load. A price
    // of 250 renders as "Rs 250/-". A tap sends the bound position and this adapter's type as the
    // "position" and "type" extras, giving an index into the list of that type.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (!list[position]!!.gallery!!.isEmpty()) {
            Picasso.get().load(list[position]!!.gallery!![0]!!.imageURL).into(holder.imgThumb)
        }
        holder.tvName.text = list[position]!!.title
        holder.tvPrice.text = "Rs ${list[position]!!.price}/-"

        holder.rlList.setOnClickListener {
            val ii = Intent(context, ProductDetailsActivity::class.java)
            ii.putExtra("position", position)
            ii.putExtra("type", type)
            context.startActivity(ii)
        }
    }

}
