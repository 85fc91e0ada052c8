/*
 * Shows a bottom sheet with one student transaction: the student's name and initials badge,
 * payment date, amount in Indian currency format, and product title. The position passed in picks
 * one of four badge styles, and the background and letter color come from the same index. When the
 * system restores the sheet, it dismisses itself before reading any data. Null fields are given
 * fallbacks instead of failing.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.abc.connect.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility
import kotlinx.android.synthetic.main.fragment_bottom_sheet_transaction.view.*

@Suppress("DEPRECATION")
class TransactionDetailsFragment(
    private val studentHistory: RespFetchStudentTransactionHistory.StudentHistory?,
    private val position: Int
) : RoundedBottomSheetDialogFragment() {
    // This constructor is used when the system recreates the fragment. It leaves studentHistory
    // null and position 0.
    constructor() : this(null, 0)

    // bgColors and letterColors are paired by index, so entry i of each list forms one badge
    // style. Both lists need at least four entries because of position % 4.
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )

    private val letterColors = listOf(
        "#991938",
        "#1C3385",
        "#084307",
        "#875100"
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_bottom_sheet_transaction,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system restores has lost what it was opened with, so it closes.
        if (savedInstanceState != null) return dismiss()

        requireView().tvStudentName.text = studentHistory?.userName ?: ""
        requireView().tvStudentInitials.text = TextUtils.getInitials(studentHistory?.userName ?: "")

        // position % 4 cycles through the styles. For example, position 5 gives index 1, which is
        // admin_blue_circle_bg with "#1C3385" text. Kotlin's % keeps the sign of position, so only
        // non-negative positions give a valid index.
        requireView().tvStudentInitials.setTextColor(Color.parseColor(letterColors[position % 4]))
        // The getDrawable(int) overload is deprecated, which is why the class suppresses
        // DEPRECATION.
        requireView().tvStudentInitials.background = resources.getDrawable(bgColors[position % 4])

        // A missing history or date is replaced by a fixed ISO-8601 timestamp before
        // TimeUtility.getDate formats it.
        requireView().tvPaymentDate.text =
            TimeUtility.getDate(studentHistory?.date ?: "2020-10-21T11:07:21.937Z")

        // A missing amount is formatted as 0.
        requireView().tvTransactionAmount.text =
            TextUtils.getIndianCurrencyFormat(studentHistory?.amount ?: 0)

        requireView().tvProductName.text = studentHistory?.productTitle ?: ""

        requireView().ibClose.setOnClickListener {
            this.dismiss()
        }
    }
}
