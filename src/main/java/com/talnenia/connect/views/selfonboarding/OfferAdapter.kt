/*
 * Displays a list of Offer items in a RecyclerView, one row per item, with each row inflated from
 * offer_adapter_layout. onCreateViewHolder builds the row, and its ViewHolder looks up the two
 * text views once, so onBindViewHolder only has to copy an offer's title and desc into them.
 */
package com.talnenia.connect.views.selfonboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.model.selfonboarding.Offer

class OfferAdapter(val context: Context, val list: List<Offer>) : RecyclerView.Adapter<OfferAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.offer_adapter_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both texts are replaced on every bind, so a recycled row never keeps the text of an
        // earlier offer.
        holder.tvHeading.text = list[position].title
        holder.tvDesc.text = list[position].desc
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // holds the views of offer_adapter_layout
        val tvHeading : TextView = itemView.findViewById(com.abc.connect.R.id.tvHeading)
        val tvDesc : TextView = itemView.findViewById(com.abc.connect.R.id.tvDesc)
    }
}
