package com.talnenia.connect.admin.views.leads.adapter

import android.content.Intent
import android.view.View
import com.talnenia.connect.admin.model.leads.RespFetchLeads
import com.talnenia.connect.admin.views.leads.activity.LeadDetailsActivity

/**
 * Opens the lead's details; the row's position picks the same initials colours there as in the
 * list.
 */
class LeadClickListener(
    private val holder: LeadsAdapter.LeadsVH,
    private val lead: RespFetchLeads,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = holder.itemView.context
        val intent = Intent(context, LeadDetailsActivity::class.java)
        intent.putExtra("lead", lead)
        intent.putExtra("Position", position)
        context.startActivity(intent)
    }
}
