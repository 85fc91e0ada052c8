/*
 * Builds a two-page pager from one PaymentListData: each page holds its own inner list of payment
 * rows plus an empty message, and the inner PaymentRowAdapter binds one payment per row.
 */
package com.talnenia.connect.admin.views.feestats.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.model.fees.PaymentStatusData
import com.talnenia.connect.admin.views.feestats.activity.FeeStatsActivity
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility

/**
 * The two pages of the fee statistics: page 0 lists the paid installments, page 1 the pending ones.
 */
class FeeStatPagerAdapter(
    private val context: Context,
    private val listData: FeeStatsActivity.PaymentListData
) : RecyclerView.Adapter<FeeStatPagerAdapter.PageViewHolder>() {

    inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each bind gives the inner list a new layout manager and a new row adapter, so a recycled
         * page never shows the other page's rows.
         */
        fun bindData(list: List<PaymentStatusData>) {
            val rv = itemView.findViewById<RecyclerView>(R.id.rvFeeStatList)
            rv.layoutManager = LinearLayoutManager(context)
            rv.adapter = PaymentRowAdapter(list)
            // Only the message is toggled: it shows when the list has no items, and the inner list
            // is not hidden.
            itemView.findViewById<TextView>(R.id.tvFeeStatEmpty).visibility =
                if (list.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_fee_stat_page, parent, false)
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        // Position 0 gets paidList and any other position gets pendingList, which with the count
        // of 2 means position 1.
        holder.bindData(if (position == 0) listData.paidList else listData.pendingList)
    }

    override fun getItemCount() = 2

    /** One student's installment: name, date and amount. */
    class PaymentRowAdapter(private val list: List<PaymentStatusData>) :
        RecyclerView.Adapter<PaymentRowAdapter.RowViewHolder>() {

        /**
         * Holds no view references, so each bind looks up its three text views again.
         */
        class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_fee_stat, parent, false)
            return RowViewHolder(view)
        }

        override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
            val item = list[position]
            holder.itemView.findViewById<TextView>(R.id.tvFeeStatName).text = item.name
            holder.itemView.findViewById<TextView>(R.id.tvFeeStatDate).text =
                item.date?.let { TimeUtility.getDate(it) } ?: ""
            holder.itemView.findViewById<TextView>(R.id.tvFeeStatAmount).text =
                TextUtils.getIndianCurrencyFormat(item.amount)
        }

        override fun getItemCount() = list.size
    }
}
