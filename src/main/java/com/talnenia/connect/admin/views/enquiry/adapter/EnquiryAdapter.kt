package com.talnenia.connect.admin.views.enquiry.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryListActivity
import com.talnenia.connect.admin.views.enquiry.fragment.FragmentViewEnquiry
import kotlinx.android.synthetic.main.item_enquiry.view.*

class EnquiryAdapter(private val enquiryList: List<RespFetchEnquiry>, private val context: Context) : RecyclerView.Adapter<EnquiryAdapter.EnquiryVH>() {
    inner class EnquiryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(enquiry: RespFetchEnquiry) {
            itemView.apply {
                // A null details leaves the name text empty instead of failing.
                tvStudentName.text = enquiry.details?.name
                tvEnquiry.text = enquiry.enquiry
                btnViewEnquiry.setOnClickListener {
                    val viewENquiryBottomFragment = FragmentViewEnquiry()
                    val bundle = Bundle().apply {
                        // Passed as Serializable, so RespFetchEnquiry has to implement it for this
                        // to compile.
                        putSerializable("enquiry", enquiry)
                    }
                    viewENquiryBottomFragment.arguments=bundle
                    // Needs the adapter to be built with an AppCompatActivity context; any other
                    // context throws ClassCastException on the first tap.
                    val act = context as AppCompatActivity
                    viewENquiryBottomFragment.show(act.supportFragmentManager, "Enquiry View")
                }
                btnSendMessage.setOnClickListener {
                    // Hands the whole enquiry to the static listener on EnquiryListActivity, which
                    // must be assigned before any row is tapped.
                    EnquiryListActivity.enquiryListInterface.onSendSMS(enquiry)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnquiryVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_enquiry, parent, false)
        return EnquiryVH(view)
    }

    override fun onBindViewHolder(holder: EnquiryVH, position: Int) {
        holder.bindData(enquiryList[position])
    }

    override fun getItemCount() = enquiryList.size
}
