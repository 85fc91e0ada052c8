/*
 * Shows each RespBatchWiseContent as a card in a RecyclerView list. The holder looks up the row
 * views once. onBindViewHolder fills in the name and the file count. A tap on the card hands the
 * row position to the ChapterSelectListner the caller supplied.
 */
package com.talnenia.connect.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.utils.ChapterSelectListner

/**
 * The adapter reads list only at bind time and never changes it, and its size is the row count.
 */
class MyContentAdapter(
    val context: Context,
    val list: List<RespBatchWiseContent>,
    private val mListner: ChapterSelectListner) :
    RecyclerView.Adapter<MyContentAdapter.VieHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val layout = LayoutInflater.from(context).inflate(R.layout.mycontent_adapter,parent,false)
        return VieHolder(layout)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.contentName.text = list[position].name
        // The download icon is hidden on every row.
        holder.contentDownload.visibility=View.GONE
        // Wraps the files value in parentheses, so a files value of 3 shows as "(3)".
        holder.compDesc.text ="("+list[position].files+")"
        holder.cdMainLay.setOnClickListener {
            // Sends the position captured when this row was bound.
            mListner.click(position)
        }
        holder.contentDownload.setOnClickListener {

        }
    }

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentImage: ImageView = itemView.findViewById(R.id.imgContent)
        val contentName: TextView = itemView.findViewById(R.id.componentName)
        val contentDownload: ImageView = itemView.findViewById(R.id.tvDetails)
        val cdMainLay:CardView = itemView.findViewById(R.id.cdMainLay)
        val compDesc:TextView =itemView.findViewById(R.id.compDesc)
    }


}
