/*
 * Shows a list of marketplace items as rows with a title, a price and the first gallery image, and
 * opens ProductDetailsActivity when a row is tapped. onCreateViewHolder inflates each row, and
 * ViewHolder looks up its four views once. onBindViewHolder then fills those views from list by
 * position. The constructor's type string is passed on unchanged to the detail screen.
 */
package com.talnenia.connect.views.marketplace

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.market.JsonMemberPublicItem

class CategoryAdapter(val context: Context, val list: List<JsonMemberPublicItem>, val type:String) :
    RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return list.size;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(context)
            .inflate(R.layout.category_adapter_layout, parent, false);
        return ViewHolder(view);
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       holder.tvName.text=list[position]!!.title
        // Formats the price as "Rs " + price + "/-", so a price of 250 shows as Rs 250/-.
        holder.tvPrice.text="Rs "+list[position]!!.price+"/-"
        // Only the first gallery image is loaded, and an empty gallery skips the Picasso call.
        if(list[position]!!.gallery!!.isNotEmpty()){
            Picasso.get().load(list[position]!!.gallery!![0]!!.imageURL).into(holder.imgThumb);
        }

        holder.rlProd.setOnClickListener {
            var intent= Intent(context, ProductDetailsActivity::class.java)
            // The extras carry the row index and the type, not the item itself.
            intent.putExtra("position",position)
            intent.putExtra("type",type)
            context.startActivity(intent)
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        val rlProd = itemView.findViewById<RelativeLayout>(R.id.rlProd);
        val tvName = itemView.findViewById<TextView>(R.id.tvName);
        val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice);
        val imgThumb = itemView.findViewById<ImageView>(R.id.imgThumb);

    }
}
