/*
 * Binds each installment's amount, description, date and paid state to a row, and forwards the
 * row's delete and edit taps to one DualEventListeners, which tells them apart by the flag.
 */
package com.talnenia.connect.admin.views.fees.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility

/**
 * A student's installments. The delete icon reports flag 1 and the edit icon flag 2, with the
 * row's position.
 */
class InstallmentsAdapter(
    private val context: Context,
    private val list: List<RespIndividualFees>,
    private val listener: DualEventListeners
) : RecyclerView.Adapter<InstallmentsAdapter.InstallmentViewHolder>() {

    inner class InstallmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(item: RespIndividualFees) {
            // A missing amount is shown as 0 in the Indian currency format, and a missing payment
            // date leaves the date blank.
            itemView.findViewById<TextView>(R.id.tvInstallmentAmount).text =
                TextUtils.getIndianCurrencyFormat(item.amount ?: 0)
            itemView.findViewById<TextView>(R.id.tvInstallmentDesc).text = item.description
            itemView.findViewById<TextView>(R.id.tvInstallmentDate).text =
                item.paymentDate?.let { TimeUtility.getDate(it) } ?: ""
            // Only status true reads as paid; false and null both read as unpaid.
            itemView.findViewById<TextView>(R.id.tvInstallmentStatus).text = context.getString(
                if (item.status == true) R.string.installment_paid else R.string.installment_unpaid
            )
            // adapterPosition is read when tapped, so it follows moves since binding; while the
            // row is being removed it can be RecyclerView.NO_POSITION, which the listener receives
            // as is.
            itemView.findViewById<ImageView>(R.id.ivDeleteInstallment).setOnClickListener {
                listener.click(adapterPosition, 1)
            }
            itemView.findViewById<ImageView>(R.id.ivEditInstallment).setOnClickListener {
                listener.click(adapterPosition, 2)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstallmentViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_installment, parent, false)
        return InstallmentViewHolder(view)
    }

    override fun onBindViewHolder(holder: InstallmentViewHolder, position: Int) {
        // position indexes the list directly, so the list must not change size without the adapter
        // being told, or this can go out of range.
        holder.bindData(list[position])
    }

    override fun getItemCount() = list.size
}
