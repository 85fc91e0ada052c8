/*
 * Shows a fixed list of leads in a RecyclerView, one item_student row per lead. Each row shows the
 * lead's name and an initials badge whose background and text color cycle through four pairs by
 * position. It also shows a status label chosen from the lead's type string. onCreateViewHolder
 * inflates the row, and onBindViewHolder hands the lead and its position to LeadsVH.bindData,
 * which fills every view.
 */
package com.talnenia.connect.admin.views.leads.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.model.leads.RespFetchLeads
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.ViewUtils
import kotlinx.android.synthetic.main.item_student.view.*

class LeadsAdapter(private val mContext: Context, private val leadsList: List<RespFetchLeads>) : RecyclerView.Adapter<LeadsAdapter.LeadsVH>() {
    inner class LeadsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * bgColors and letterColors are both indexed by position % 4, so index i pairs a circle
         * background with its letter color; both lists need four entries, e.g. position 6 gives 6
         * % 4 = 2, the green circle with "#084307".
         */
        private val bgColors = listOf(R.drawable.admin_red_circle_bg, R.drawable.admin_blue_circle_bg, R.drawable.admin_green_circle_bg, R.drawable.admin_yellow_circle_bg)
        private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")
        /**
         * Index 0 colors claimed leads, 1 potential leads and 2 lost leads, as the when below
         * picks them.
         */
        private val statusColors = listOf("#27B171", "#E4A84B", "#DC644A")
        fun bindData(lead: RespFetchLeads, position: Int) {
            itemView.tvStudentTitle.text = lead.name
            itemView.tvStudentLetter.setTextColor(Color.parseColor(letterColors[position % 4]))
            itemView.tvStudentLetter.background = itemView.resources.getDrawable(bgColors[position % 4])
            // A null name becomes an empty string before initials are taken.
            itemView.tvStudentLetter.text = TextUtils.getInitials(lead.name?:"")
            // The label is shown again on every bind because a recycled row may have been hidden
            // by the else branch for an earlier lead.
            ViewUtils.show(itemView.tvViewCount)
            // Type strings must match exactly; any other value, null included, hides the label.
            when (lead.leadType)    {
                "ClaimedLead" -> {
                    itemView.tvViewCount.text = "Claimed Lead"
                    itemView.tvViewCount.setTextColor(Color.parseColor(statusColors[0]))
                }
                "PotentialLead" -> {
                    itemView.tvViewCount.text = "Potential Lead"
                    itemView.tvViewCount.setTextColor(Color.parseColor(statusColors[1]))
                }
                "LostLead" -> {
                    itemView.tvViewCount.text = "Lost Lead"
                    itemView.tvViewCount.setTextColor(Color.parseColor(statusColors[2]))
                }
                else -> {
                    ViewUtils.hide(itemView.tvViewCount)
                }
            }
            // A new listener is set on each bind, so a recycled row does not keep the previous
            // lead.
            itemView.btnViewStudent.setOnClickListener(LeadClickListener(this, lead, position))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeadsVH {
        return LeadsVH(LayoutInflater.from(mContext)
            .inflate(R.layout.item_student, parent, false))
    }

    override fun onBindViewHolder(holder: LeadsVH, position: Int) {
        // The same position picks the lead and the badge colors.
        holder.bindData(leadsList[position], position)
    }

    override fun getItemCount(): Int {
        return leadsList.size
    }
}
