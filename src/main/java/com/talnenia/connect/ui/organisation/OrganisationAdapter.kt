package com.talnenia.connect.ui.organisation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.data.model.user.Organisation
import com.talnenia.connect.utils.ImageHelper

/**
 * The signed-in user's organisations, one row each (name and code); a tap hands the organisation
 * to onClick. The organisation model carries no logo, so imageHelper has nothing to load yet.
 */
class OrganisationAdapter(
    private val organisations: List<Organisation>,
    private val imageHelper: ImageHelper,
    private val onClick: (Organisation) -> Unit
) : RecyclerView.Adapter<OrganisationAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_organisation, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = organisations.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val organisation = organisations[position]
        holder.tvOrgName.text = organisation.name
        holder.tvOrgCode.text = organisation.orgCode
        holder.itemView.setOnClickListener { onClick(organisation) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvOrgName: TextView = itemView.findViewById(R.id.tvOrgName)
        val tvOrgCode: TextView = itemView.findViewById(R.id.tvOrgCode)
    }
}
