/*
 * Lists course-name strings as removable tags. Tapping a tag's delete icon shows a toast, removes
 * that name from courses, redraws every row and then reports the bound position to
 * mListener.click.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.utility.EventListeners

import java.util.ArrayList

/**
 * courses is the caller's own list and is changed in place, so the caller sees each removal.
 */
class BatchesTagAdapter(val courses:ArrayList<String>, val context: Context,val mListener:EventListeners ) : RecyclerView.Adapter<BatchesTagAdapter.TagViewHolder>() {


    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(name: String, pos:Int) {
            itemView.findViewById<TextView>(R.id.tv_course_title).text = name
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                Toast.makeText(context,"Removing $name", Toast.LENGTH_SHORT).show()
                // remove takes out the first entry equal to name, so when names repeat, an earlier
                // copy may be the one removed.
                courses.remove(name)
                notifyDataSetChanged()
                // pos was captured at bind time, so the listener gets the index the tag had before
                // it was removed.
                mListener.click(pos)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view:View=  LayoutInflater.from(context).inflate(R.layout.item_course_tag,parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bindData(courses[position],position)
    }

    override fun getItemCount(): Int {
        return courses.size
    }
}
