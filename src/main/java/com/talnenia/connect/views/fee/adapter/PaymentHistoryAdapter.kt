/*
 * Shows each RespStudentFees in list order with its amount, description and a paid line. Rows have
 * no click handling.
 */
package com.talnenia.connect.views.fee.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.utils.TimeUtility

/**
 * The student's paid installments, each with its amount, description, and when and how it was
 * paid.
 */
class PaymentHistoryAdapter(val context: Context, val list: List<RespStudentFees>) :
    RecyclerView.Adapter<PaymentHistoryAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAmount: TextView = itemView.findViewById(R.id.tvPaymentAmount)
        val tvDesc: TextView = itemView.findViewById(R.id.tvPaymentDesc)
        val tvDate: TextView = itemView.findViewById(R.id.tvPaymentDate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_student_payment, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val fee = list[position]
        // For example, an amount of 500 shows as "Rs 500/-".
        holder.tvAmount.text = "Rs ${fee.amount}/-"
        holder.tvDesc.text = fee.description ?: ""
        // With no paymentDate the paid text is empty. Otherwise TimeUtility.getDate formats the
        // date after "Paid on ".
        val paidOn = fee.paymentDate?.let { "Paid on " + TimeUtility.getDate(it) } ?: ""
        // The payment type is added in brackets only when present, giving "Paid on <date> (cash)".
        // A type with no date yields " (cash)".
        holder.tvDate.text = if (fee.paymentType.isNullOrEmpty()) paidOn else "$paidOn (${fee.paymentType})"
    }
}
