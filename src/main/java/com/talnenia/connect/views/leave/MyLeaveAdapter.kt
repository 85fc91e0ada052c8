/*
 * Binds a user's leave requests into RecyclerView rows, each showing a date range, a reason and a
 * status icon. Only the first RespMyLeave in the given list is read, and its response entries
 * become the rows. The list must therefore be non-empty and that response non-null, or counting
 * and binding throw.
 */
package com.talnenia.connect.views.leave

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.model.leave.RespMyLeave

import kotlinx.android.synthetic.main.my_leave_adapter.view.*

class MyLeaveAdapter (val context: Context,
                      val list: List<RespMyLeave>): RecyclerView.Adapter<MyLeaveAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.my_leave_adapter,parent,false))
    }

    override fun getItemCount(): Int {
        // The row count comes only from list[0].response, and every later element of list is
        // ignored.
        return list[0].response!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Log.i("position",position.toString())
        var list0 = list[0].response!![position]!!
        if(!list0.from.isNullOrBlank()&& !list0.to.isNullOrBlank())
             // substring(0,10) keeps the first ten characters, the yyyy-MM-dd part of a timestamp
             // like those LeaveRequestSheet sends. A shorter value throws.
             holder.tvDate.text = list0.from!!.substring(0,10) + " to " + list0.to!!.substring(0,10)
        if(!list0.reason.isNullOrBlank())
            holder.tvHeading.text = list0.reason

        if(!list0.status.isNullOrBlank())
        {
            // The codes "0", "1" and "2" each pick one drawable, and any other value leaves the
            // icon as it was.
            if(list0.status == "0")
            {
                holder.tvStatus.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_timer))
            }
            if(list0.status == "1")
            {
                holder.tvStatus.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_check_circle_24_px))
            }
            if(list0.status == "2")
            {
                holder.tvStatus.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_cancel_24_px_1))
            }
        }

    }


    // Holds the three row views, which are looked up once when the holder is created.
    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){

        val tvDate: TextView=itemView.tvDate
        val tvHeading: TextView=itemView.tvHeading
        val tvStatus: ImageView=itemView.tvStatus
    }


}
