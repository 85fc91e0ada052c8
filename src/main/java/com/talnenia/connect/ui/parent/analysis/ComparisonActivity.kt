/*
 * Shows the finished attempts of the current quiz as plain text rows in list order, each with its
 * marks and accuracy. The row whose id equals the current attempt id is set in bold. onCreate
 * observes the attempt list and the batch error before calling getAllAttemptList with the current
 * quiz id, and either delivery hides the progress bar.
 */
package com.talnenia.connect.ui.parent.analysis

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.abc.connect.R
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/**
 * The current attempt beside the student's other finished attempts of the same quiz: marks and
 * accuracy of each, the current one in bold.
 */
class ComparisonActivity : AppCompatActivity() {

    private val quizViewModel: QuizViewModel by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comparison)
        toolbarHelper.setToolbarBackButton(this, "Comparison", true)
        val rows = findViewById<LinearLayout>(R.id.llComparison)

        quizViewModel.getAttemptListData().observe(this, Observer { attempts ->
            findViewById<ProgressBar>(R.id.pbComparison).visibility = View.GONE
            // Clears earlier rows, so a repeated delivery replaces the list instead of appending a
            // second copy.
            rows.removeAllViews()
            // Unfinished attempts are dropped before numbering, so "Attempt n" counts only
            // finished attempts, in list order.
            attempts.filter { it.finished }.forEachIndexed { index, attempt ->
                val answered = attempt.correct + attempt.incorrect
                // Integer percentage, truncated. For example, 7 correct and 2 incorrect give 700 /
                // 9 = 77. With nothing answered it is 0, which avoids dividing by zero.
                val accuracy = if (answered > 0) attempt.correct * 100 / answered else 0
                val row = TextView(this)
                row.setPadding(32, 24, 32, 24)
                row.text = "Attempt ${index + 1}: ${attempt.marks} marks, $accuracy% accuracy"
                // Compared against the stored current attempt id on every row; if no attempt
                // matches, no row is bold.
                if (attempt.id == utils.getCurrentAttemptId()) row.setTypeface(row.typeface, Typeface.BOLD)
                rows.addView(row)
            }
        })
        quizViewModel.batchError().observe(this, Observer {
            findViewById<ProgressBar>(R.id.pbComparison).visibility = View.GONE
            utils.showError(it)
        })
        quizViewModel.getAllAttemptList(utils.getCurrentQuizId())
    }
}
