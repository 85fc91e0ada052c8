/*
 * Shows payment history entries in a RecyclerView, one row per list element. onCreateViewHolder
 * inflates a row and gives it the click callback; onBindViewHolder hands the element at the
 * position to that holder, which fills in the payment mode icon, amount and date.
 */
package com.talnenia.connect.ui.feemodule.feeadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.fee.PaymentHistory
import com.talnenia.connect.utils.ImageHelper
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_payment_history.*

class FeeAdapter(
    private val feeHistory: List<PaymentHistory>,
    private val imageHelper: ImageHelper,
    private val onClick: (PaymentHistory) -> (Unit)
) :
    RecyclerView.Adapter<FeeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_payment_history, parent, false), onClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(feeHistory[position], imageHelper)
    }

    override fun getItemCount(): Int {
        return feeHistory.size
    }

    class ViewHolder(override val containerView: View, private val onClick: (PaymentHistory) -> (Unit)): RecyclerView.ViewHolder(containerView), LayoutContainer{

        fun bindData(repository: PaymentHistory, imageHelper: ImageHelper) {

            // The else branch clears the icon, so a reused row never keeps the previous entry's
            // image when the mode is neither "UPI" nor "Cash".
            when(repository.modeOfPayment){
                "UPI" -> (mode as ImageView).setImageResource(R.drawable.upi)
                "Cash" -> (mode as ImageView).setImageResource(R.drawable.ic_cash)
                else -> (mode as ImageView).setImageDrawable(null)
            }
            (fee_amount as RegularTextView).text = repository.amount.toString()
            (fee_date as RegularTextView).text = repository.date.substring(0,10)

            // The listener is set again on each bind, so a reused row reports the entry it shows
            // now.
            containerView.setOnClickListener {
                onClick(repository)
            }
        }
    }
}
