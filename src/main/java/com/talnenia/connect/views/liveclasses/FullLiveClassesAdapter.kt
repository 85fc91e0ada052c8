/*
 * Shows one row per batch-wise lecture and reports taps on a row's stream view back to the
 * listener. onCreateViewHolder inflates a row, and ViewHolder looks up its three TextViews once.
 * onBindViewHolder then fills the row from the list entry at the given position.
 */
package com.talnenia.connect.views.liveclasses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.model.jitsiliveclass.RespBatchWiseJitsiLecture
import com.talnenia.connect.utils.ChapterSelectListner

class FullLiveClassesAdapter (val context: Context, val list: List<RespBatchWiseJitsiLecture>, val mListener: ChapterSelectListner ) : RecyclerView.Adapter<FullLiveClassesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(context).inflate(R.layout.full_live_classes_adapter,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! throws a NullPointerException when an entry has no batchId, so every entry in the
        // list needs one.
        holder.tvLName.text=list.get(position).batchId!!.name
        // GONE removes the "by" label from the layout, so the name takes up its space.
        holder.tvByName.visibility= View.GONE
        holder.tvStream.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The position is captured when the row is bound. A new listener is set on each
                // bind, so a recycled row reports the position it now shows.
                mListener.click(position)
            }
        })
    }

    class ViewHolder (itemView: View):RecyclerView.ViewHolder(itemView){
        val tvStream=itemView.findViewById<TextView>(R.id.tvStream)
        val tvLName=itemView.findViewById<TextView>(R.id.tvLname)
        val tvByName=itemView.findViewById<TextView>(R.id.tvLby)
    }
}
