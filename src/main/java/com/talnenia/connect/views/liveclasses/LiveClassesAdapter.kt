/*
 * Lists all lectures by their batch name and reports a tap on a row's stream view to the
 * ChapterSelectListner by position. onCreateViewHolder inflates live_classes_adapter rows,
 * ViewHolder caches the three TextViews, and onBindViewHolder fills them from the list.
 */
package com.talnenia.connect.views.liveclasses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.model.jitsiliveclass.RespAllJitsiLecture
import com.talnenia.connect.utils.ChapterSelectListner

class LiveClassesAdapter(val context: Context, val list: List<RespAllJitsiLecture>, val mListener: ChapterSelectListner ): RecyclerView.Adapter<LiveClassesAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveClassesAdapter.ViewHolder {
         val view=LayoutInflater.from(context).inflate(R.layout.live_classes_adapter,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both !! operators throw if an entry lacks batches or batchId, so each entry needs the
        // full chain to reach the name.
        holder.tvLName.text=list.get(position).batches!!.batchId!!.name
        // INVISIBLE hides the "by" label but keeps its space in the row layout.
        holder.tvByName.visibility=View.INVISIBLE
        holder.tvStream.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The position is captured at bind time. Rebinding a recycled row replaces the
                // listener with one that carries the row's new position.
                mListener.click(position)
            }
        })
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val tvStream=itemView.findViewById<TextView>(R.id.tvStream)
        val tvLName=itemView.findViewById<TextView>(R.id.tvLName)
        val tvByName=itemView.findViewById<TextView>(R.id.tvByName)

    }
}
