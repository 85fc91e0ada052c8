/*
 * Shows enquiries in a RecyclerView, one item_enquiry row per entry. onCreateViewHolder inflates a
 * row and onBindViewHolder hands it the entry at that position. The holder then fills in the name
 * and the enquiry text and wires two buttons. One button opens EnquiryDetailsActivity with the
 * whole enquiry as the "enquiry" extra, and the other passes the enquirer's phone to the static
 * listener on EnquiryListActivity.
 */
package com.talnenia.connect.admin.views.enquiry.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryDetailsActivity
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryListActivity
import kotlinx.android.synthetic.main.item_enquiry.view.*

class EnquiryAdapter(private val enquiryList: List<RespFetchEnquiry>, private val context: Context) : RecyclerView.Adapter<EnquiryAdapter.EnquiryVH>() {
    inner class EnquiryVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(enquiry: RespFetchEnquiry) {
            itemView.apply {
                // When details is null the name text is set to null, which shows as an empty view.
                tvStudentName.text = enquiry.details?.name
                tvEnquiry.text = enquiry.enquiry
                btnViewEnquiry.setOnClickListener {
                    // The enquiry travels inside the Intent, so RespFetchEnquiry must be a type
                    // that putExtra accepts, such as Parcelable or Serializable.
                    context.startActivity(Intent(context, EnquiryDetailsActivity::class.java).putExtra("enquiry", enquiry))
                }
                btnSendMessage.setOnClickListener {
                    // Hands the enquirer's phone to the static listener on EnquiryListActivity,
                    // which must be assigned before any row is tapped.
                    EnquiryListActivity.enquiryListInterface.onOpenSendMessage(enquiry.details?.phone)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnquiryVH {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is passed
        // only so that its layout params apply.
        val view = LayoutInflater.from(context).inflate(R.layout.item_enquiry, parent, false)
        return EnquiryVH(view)
    }

    override fun onBindViewHolder(holder: EnquiryVH, position: Int) {
        holder.bindData(enquiryList[position])
    }

    override fun getItemCount() = enquiryList.size
}
