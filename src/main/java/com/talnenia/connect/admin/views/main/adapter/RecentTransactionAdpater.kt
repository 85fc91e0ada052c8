/*
 * Binds a nullable list of student transaction records into rows, and forwards row taps by
 * position to the supplied EventListeners. Each row shows the payer's name, coloured initials, a
 * plus-prefixed formatted amount and a date. Each row's colour style comes from two parallel lists
 * indexed by position. VieHolder finds the row's views once, so binding only sets their content.
 */
package com.talnenia.connect.admin.views.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility

class RecentTransactionAdpater(var context: Context, var list:List<RespFetchStudentTransactionHistory.StudentHistory>?, val mListener: EventListeners):RecyclerView.Adapter<RecentTransactionAdpater.VieHolder>() {

    /**
     * Parallel to letterColors: entry i of both lists forms one style, so both lists must keep the
     * same length as the modulus used in onBindViewHolder.
     */
    private val bgColors = listOf(R.drawable.admin_red_circle_bg,R.drawable.admin_blue_circle_bg,R.drawable.admin_green_circle_bg,R.drawable.admin_yellow_circle_bg)
    private val letterColors = listOf("#991938","#1C3385","#084307","#875100")


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        return VieHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_transactions,parent,false))
    }

    override fun getItemCount(): Int {
        // Requires a non-null list, because the !! throws when it is null.
        return list!!.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvStudentName.setText(list?.get(position)?.userName)

        //Cycle through the four colour styles by position
        val index = position % 4
        // For example, position 5 gives index 1, which picks the blue background and text colour
        // 1C3385.
        holder.tvStudentInitials.setTextColor(Color.parseColor(letterColors[index]))
        holder.tvStudentInitials.setBackground(context.resources.getDrawable(bgColors[index]))
        // A null name becomes an empty string before initials are derived from it.
        holder.tvStudentInitials.setText(TextUtils.getInitials(list?.get(position)?.userName ?: ""))

        holder.tvAmount.setText("+ "+ TextUtils.getIndianCurrencyFormat(list?.get(position)?.amount ?: 0))

        // A missing date falls back to a fixed timestamp string rather than leaving the field
        // blank.
        holder.tvPaymentDate.setText(TimeUtility.getDate(list?.get(position)?.date ?: "2020-10-21T11:07:21.937Z"))

        holder.clTransaction.setOnClickListener {
            // Reports the position captured when this row was bound, not the holder's current
            // adapter position.
            mListener.click(position)
        }

    }


    class VieHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tvStudentInitials: TextView = itemView.findViewById(R.id.tvStudentInitials)
        val tvStudentName: TextView = itemView.findViewById(R.id.tvStudentName)
        val tvPaymentDate: TextView = itemView.findViewById(R.id.tvPaymentDate)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        val clTransaction: ConstraintLayout = itemView.findViewById(R.id.clTransaction)

    }
}
