/*
 * Binds a list of practice score entries into RecyclerView rows, each row showing a chapter name
 * and its percentage followed by a percent sign.
 */
package com.talnenia.connect.views.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.model.practice.RespPrcaticeScore
import kotlinx.android.synthetic.main.my_score_adapter.view.*

class PracticeScoreAdapter( val context:Context, val list: List<RespPrcaticeScore>) :  RecyclerView.Adapter<PracticeScoreAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.my_score_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.qName.setText(list.get(position).chapter)
        // Long percentages are cut to their first five characters
        if(list.get(position).percent.toString().length > 5)
            // For example a percent whose text is "66.666667" becomes "66.66 %", while "75.0" has
            // five characters or fewer and is shown whole as "75.0 %".
            holder.qScore.setText((list.get(position).percent.toString()).take(5) +" %");
        else
            holder.qScore.setText("${list.get(position).percent} %");

    }

    // Looks up the two row views once per holder, so binding a row does not search its layout
    // again.
    class ViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView){
        val qName = itemView.tvQName
        val qScore = itemView.tvQScore
    }

    private fun fDiv(N: Int, d: Int): Double {
        return N.toDouble() / d.toDouble()
    }

}
