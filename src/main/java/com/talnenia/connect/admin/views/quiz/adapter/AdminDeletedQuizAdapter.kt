/*
 * Renders a fixed list of DeletedItem rows using the shared quiz row layout, with the time line
 * hidden on every row. The type string given at construction sets the action button label for all
 * rows. Each button tap passes the row's bound position to the EventListeners callback, which acts
 * on it.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.quiz.DeletedItem
import com.talnenia.connect.admin.utility.EventListeners

class AdminDeletedQuizAdapter(
    val context: Context,
    val list :  List<DeletedItem>,
    val type : String,
    val mListener : EventListeners
) :  RecyclerView.Adapter<AdminDeletedQuizAdapter.VieHolder>(){
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvQuizTitle: TextView = itemView.findViewById(com.abc.connect.R.id.tvQuizTitle)
        val btnViewQuiz : MaterialButton = itemView.findViewById(com.abc.connect.R.id.btnViewQuiz)
        val tvQuizTime : TextView = itemView.findViewById(com.abc.connect.R.id.tvQuizTime)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.admin_quiz_adapter_layout, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // Only "draft" and "deleted" set a label. Any other type leaves the button with whatever
        // text it already has.
        when(type){
            "draft"->{
                holder.btnViewQuiz.text="Delete"
            }
            "deleted"->{
                holder.btnViewQuiz.text="Restore"
            }
        }
        holder.tvQuizTitle.text= list[position].name
        // This adapter never writes the time view's text. Setting it to GONE removes it from the
        // layout on every row, so it takes no space.
        holder.tvQuizTime.visibility= View.GONE
        // The lambda captures the position given to this bind, and the listener receives that
        // index into list.
        holder.btnViewQuiz.setOnClickListener{
            mListener.click(position)
        }

    }

}
