/*
 * Shows the result of a practice session, read from shared counters in Constants: the correct and
 * wrong counts, the percent correct and the time taken. onCreate inflates the layout, wires the
 * back button and shows a feedback bottom sheet that cannot be dismissed, then calls setData to
 * fill the views. onDestroy sets TIME_TAKEN back to zero but leaves the answer counts as they are.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.abc.connect.R
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.views.quiz.FeedBackBottomSheetFragment

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_practice_analysis.*
import org.koin.android.ext.android.inject

class PracticeAnalysisActivity : AppCompatActivity() {

    private val toolbarHelper: ToolbarHelper by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_analysis)
        tvToolbarHeading.text = "Analyisis"
        btToolbarBack.setOnClickListener { onBackPressed() }


        val bottomSheetFragment = FeedBackBottomSheetFragment()
        bottomSheetFragment.show(supportFragmentManager, "Rating fragment")
        // Making the sheet non-cancelable stops a back press or an outside tap from closing it.
        bottomSheetFragment.isCancelable = false

        setData()

    }

    private fun setData() {
        val correctQuestions = Constants.RIGHT_COUNT
        val wrongQuestions = Constants.INCORRECT_COUNT
        val totalTime = Constants.TIME_TAKEN
        tvCorrectQuestions.text = correctQuestions.toString()
        tvWrongQuestion.text = wrongQuestions.toString()
        val attempted = wrongQuestions + correctQuestions
        // This guard avoids 0.0/0.0 when nothing was attempted.
        if (attempted > 0) {
            // For example, 3 correct and 1 wrong gives 0.75 * 100 = 75.0.
            val progress = fDiv(correctQuestions, attempted) * 100
            percentChart.progress = roundOffDecimal(progress).toInt()
            tvpercent.text = roundOffDecimal(progress).toString()
        } else {
            percentChart.progress = 0
            tvpercent.text = "0 %"
        }

        // TIME_TAKEN is treated as seconds. For example, 3725 splits into 1 hour, 2 minutes and 5
        // seconds, shown as "01 hr 02 min 05 sec ".
        val hour = totalTime / 3600
        val min = totalTime % 3600 / 60
        val sec = totalTime % 60

        // Leading units that are zero are dropped, so 65 seconds shows as "01 min 05 sec ".
        if (hour != 0) {
            var responseTime = String.format("%02d hr %02d min %02d sec ", hour, min, sec)
            tvResponseTime.text = responseTime

        } else if (min != 0) {
            var responseTime = String.format("%02d min %02d sec ", min, sec)
            tvResponseTime.text = responseTime

        } else {
            var responseTime = String.format("%02d sec ", sec)
            tvResponseTime.text = responseTime

        }
        tvQestionsAttempted.text = attempted.toString()
    }

    private fun roundOffDecimal(number: Double): Double {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.ROOT))
        // CEILING rounds up to at most two decimals, so 66.666… becomes 66.67.
        df.roundingMode = RoundingMode.CEILING
        return try {
            df.format(number).toDouble()
        } catch (nfe: NumberFormatException) {
            // The fallback formats 0 as "0", so the method returns 0.0 when parsing fails.
            df.format(0).toDouble()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Constants.TIME_TAKEN = 0
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
    /**
     * Both values are widened first so the division is not integer division: 2 and 3 give 0.666…
     * rather than 0.
     */
    private fun fDiv(a: Int, b: Int): Double {
        return a.toDouble() / b.toDouble()
    }
}
