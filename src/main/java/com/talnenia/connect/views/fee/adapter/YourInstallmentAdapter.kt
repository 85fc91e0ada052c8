/*
 * Shows each pending RespStudentFees with its amount, description and due date. The caller's
 * onPayNow lambda does the paying; the adapter only passes it the tapped installment.
 */
package com.talnenia.connect.views.fee.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.utils.TimeUtility

/**
 * The student's pending installments, each with its amount, description and due date; its pay
 * button hands the installment to onPayNow.
 */
class YourInstallmentAdapter(
    val context: Context,
    val list: List<RespStudentFees>,
    val onPayNow: (RespStudentFees) -> Unit
) : RecyclerView.Adapter<YourInstallmentAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAmount: TextView = itemView.findViewById(R.id.tvInstallmentAmount)
        val tvDesc: TextView = itemView.findViewById(R.id.tvInstallmentDesc)
        val tvDate: TextView = itemView.findViewById(R.id.tvInstallmentDate)
        val btPay: Button = itemView.findViewById(R.id.btInstallmentPay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_your_installment, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val fee = list[position]
        holder.tvAmount.text = "Rs ${fee.amount}/-"
        holder.tvDesc.text = fee.description ?: ""
        // The paymentDate field that the history list shows as "Paid on" is shown here as the due
        // date. With no date the line is blank.
        holder.tvDate.text = fee.paymentDate?.let { "Due on " + TimeUtility.getDate(it) } ?: ""
        // Rebound on each bind, so a recycled button passes the installment now in its row.
        holder.btPay.setOnClickListener {
            // fee is the object bound at this position, handed over as it is.
            onPayNow(fee)
        }
    }
}
