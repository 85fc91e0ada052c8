/*
 * Shows the same Constants counters in a bottom sheet: correct, incorrect, the attempted total and
 * the percent correct. The percent text gets one of three colours depending on its band.
 * onCreateView only inflates the layout, and onViewCreated reads the counters and fills the views.
 * Here the percent is not guarded against zero attempts. Instead, any exception in that step is
 * swallowed.
 */
package com.talnenia.connect.ui.parent.practice

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.abc.connect.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talnenia.connect.utils.Constants

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_bottom_sheet_analytics.view.*

class PracticeAnalyticsBottomSheetFragment : BottomSheetDialogFragment() {

    // This is an instance member, so calling it needs an existing fragment. It returns a fresh
    // fragment with no arguments.
    fun newInstance(): PracticeAnalyticsBottomSheetFragment {
        return PracticeAnalyticsBottomSheetFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_bottom_sheet_analytics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val correct = Constants.RIGHT_COUNT
        val inCorrect = Constants.INCORRECT_COUNT
        val attemepted = correct + inCorrect
        try {
            // With 0 attempted, this divides 0.0 by 0.0. Any failure from here to the end of the
            // colour choice is swallowed by the empty catch.
            val progress = fDiv(correct, attemepted) * 100
            requireView().percentChart.setPercent(roundOffDecimal(progress).toFloat())
            requireView().tvPercent.text = roundOffDecimal(progress).toInt().toString()
            // The bands are above 75, from 51 to 75, and everything else. Rounding up comes before
            // truncation, so 75.001 becomes 75.01 and then 75, which falls in the middle band.
            if (roundOffDecimal(progress).toInt() > 75) {
                requireView().tvPercent.setTextColor(Color.parseColor("#44f0a0"))
            } else if (51 <= roundOffDecimal(progress).toInt() && 75 >= roundOffDecimal(progress).toInt()) {
                requireView().tvPercent.setTextColor(Color.parseColor("#ffc848"))
            } else {
                requireView().tvPercent.setTextColor(Color.parseColor("#ff7e62"))

            }
        } catch (e: Exception) {
        }
        // These lines run after the try, so the counts are still shown even if the percentage step
        // failed.
        requireView().correct_count.text = correct.toString()
        requireView().incorrect_count.text = inCorrect.toString()
        requireView().attempted_count.text = attemepted.toString()
    }

    // This uses the same rounding up to two decimals as the activity, but has no
    // NumberFormatException fallback, so a parse failure reaches the catch in onViewCreated.
    private fun roundOffDecimal(number: Double): Double {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.ROOT))
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    private fun fDiv(a: Int, b: Int): Double {
        return a.toDouble() / b.toDouble()
    }

}
