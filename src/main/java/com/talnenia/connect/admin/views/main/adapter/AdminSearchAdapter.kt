/*
 * Shows student search results as a list, one row per entry, with the student's name, an active or
 * inactive label, the batch name and a view control. The list is fixed when the adapter is built,
 * and the row count is its size. Rows are inflated with the supplied context. Tapping view opens
 * the student's profile screen, passing the student's and batch's details as intent extras.
 */
package com.talnenia.connect.admin.views.main.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.model.search.RespStudentDetailByPh
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity

class AdminSearchAdapter(val context : Context, val list :List<RespStudentDetailByPh>) : RecyclerView.Adapter<AdminSearchAdapter.VieHolder>() {
    class VieHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvBatch = itemView.findViewById<TextView>(R.id.tvBatch)
        val tvStatus = itemView.findViewById<TextView>(R.id.tvStatus)
        val tvView = itemView.findViewById<TextView>(R.id.tvView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.admin_search_adapter_layout,parent,false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // Both user and batch are force-unwrapped, so an entry with a null user or batch throws
        // when its row is bound.
        holder.tvName.text= list[position].user!!.name

        // A null deletedAt means the student is active. Any non-null value shows INACTIVE.
        if (list[position].user!!.deletedAt == null){
            holder.tvBatch.text = "Status : ACTIVE"
        }else{
            holder.tvBatch.text = "Status : INACTIVE"
        }

        holder.tvStatus.text = list[position].batch!!.name

        holder.tvView.setOnClickListener {
            val intent = Intent(context,BatchStudentProfileActivity::class.java)
            // The extra keys are plain strings, so renaming one must be matched wherever the
            // profile screen reads it.
            intent.putExtra("student_id",list[position].user!!._id)
            intent.putExtra("student_name",list[position].user!!.name)
            intent.putExtra("student_phone",list[position].user!!.phone)
            intent.putExtra("batchID",list[position].batch!!._id)

            context.startActivity(intent)
        }
    }
}
