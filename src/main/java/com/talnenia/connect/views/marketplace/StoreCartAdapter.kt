/*
 * Binds the products of the first cart in the list to rows that show title, price and first
 * gallery image, and passes taps on a row's rlTwo view to the listener with that row's position.
 * The list is read only at index 0, so it needs at least one entry whose products are non-null.
 */
package com.talnenia.connect.views.marketplace

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.utils.ChapterSelectListner

class StoreCartAdapter(val context: Context, val list:List<RespFetchCart>,val listener: ChapterSelectListner) : RecyclerView.Adapter<StoreCartAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvPrice: TextView =itemView.findViewById(R.id.tvPrice)
        val rlTwo: RelativeLayout =itemView.findViewById(R.id.rlTwo)
        val imgThumb: ImageView =itemView.findViewById(R.id.imgThumb)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view= LayoutInflater.from(context).inflate(R.layout.store_cart_adapter,parent,false)
        return StoreCartAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count is the first cart's product count, not the size of the list.
        return list[0].products!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text=list[0].products!![position]!!.title
        holder.tvPrice.text="Rs ${list[0].products!![position]!!.price}/-"

        // Picasso loads the first gallery image into the thumbnail only when the gallery has
        // entries.
        if(list[0].products!![position]!!.gallery!!.isNotEmpty()){
            Picasso.get().load(list[0].products!![position]!!.gallery!![0]!!.imageURL).into(holder.imgThumb)
        }

        holder.rlTwo.setOnClickListener {
            // The position is the one captured at bind time, and the activity turns it into
            // products[pos]._id for removal.
            listener.click(position)
        }
    }
}
