/*
 * Summarises quiz results: total score, correct, wrong and attempted counts, accuracy percentage
 * and total response time. It fetches subject-wise analysis from the shared quiz view model,
 * renders the summed figures through setData and caches the list in Hawk, so that a state restore
 * can re-render it from the cache. When opened from a quiz, a feedback sheet that cannot be
 * dismissed is shown first. The rows and the button open the subject, chapter, comparison and
 * detailed analysis screens.
 */
package com.talnenia.connect.ui.parent.analysis

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.abc.connect.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.analysis.SubjectAnalysis
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.quiz.FeedBackBottomSheetFragment
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.android.synthetic.main.analysis_new.*
import org.koin.android.ext.android.inject

class QuizAnalysisActivity : AppCompatActivity() {
    private val quizFetchViewModel: QuizFetchViewModel by inject()
    private val utils: Utils by inject()


    private val analysisData = "subject_analysis_data"


    private val toolbarHelper: ToolbarHelper by inject()

    var percent = 70
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.analysis_new)
        var bundle = Bundle()

        if (intent.extras  != null){

            // The feedback type "quiz" is stored in Prefs before the sheet is shown. Turning off
            // cancelable stops back presses and outside taps from dismissing the sheet.
            if (intent.extras!!.getString("callingactivity") == "Quiz"){

                var fragment = FeedBackBottomSheetFragment()
                Prefs.putString("feedbacktype", "quiz")

                fragment.show(
                    supportFragmentManager,
                    "Rating fragment"
                )
                fragment.isCancelable = false
            }
        }

        tvToolbarHeading.text = "Analysis"
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        quizFetchViewModel.getSubjectAnalysis()
        quizFetchViewModel.subjectAnalysis().observe(this, Observer {
            setData(it)
            // The list is cached under the same key that the restore flag uses.
            Hawk.put(analysisData, it)
        })
        quizFetchViewModel.subjectAnalysisError().observe(this, Observer {
            utils.showError(it)
        })

        rl_subjects.setOnClickListener {
            startActivity(Intent(this, com.talnenia.connect.ui.parent.analysis.SubjectAnalysis::class.java))
        }

        rl_chapter.setOnClickListener {
            startActivity(Intent(this, ChapterAnalysisActivity::class.java))
        }

        rl_comparison.setOnClickListener {
            startActivity(Intent(this, ComparisonActivity::class.java))
        }

        btDetailedAnalysis.setOnClickListener {
            utils.startNewActivity(this,null,DetailedAnalysisActivity::class.java)
        }

    }

    /**
     * This overload handles persistable state, and here the flag is set to true unconditionally.
     */
    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState?.putBoolean(analysisData, true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a flag is saved, and only once a list is cached. The list itself stays in Hawk.
        outState.putBoolean(analysisData, Hawk.contains(analysisData))
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)

        if (savedInstanceState != null && savedInstanceState.getBoolean(
                analysisData,
                false
            )
        ) {
            // Re-renders from the cached list. The fetch started in onCreate renders again when
            // its result arrives.
            setData(Hawk.get<MutableList<SubjectAnalysis>>(analysisData))
        }

    }

    private fun setData(it: List<SubjectAnalysis>) {
        var marks = 0f
        var correct = 0
        var inCorrect = 0
        var time = 0
        for (i in it) {
            marks += i.getMarks().toFloat()
            correct += i.getCorrect()
            inCorrect += i.getIncorrect()
            time += i.getTime()
        }
        // The Float text is split at the decimal point. For 12.5 the fraction is "5", so "12.5" is
        // shown; for 12.0 the fraction is "0", so only "12" is shown.
        val str = marks.toString()
        val split = str.substring(str.indexOf("."))
        val splittedString = split.substring(1)
        val splist = str.substring(0, str.indexOf("."))
        // show the decimals only when the fractional part is not all zeros
        var shouAll = false
        for (i in splittedString) {
            if (i != '0') {
                shouAll = true
                break

            }
        }

        if (shouAll) {
            tvTotalScore.text = marks.toString()
        } else {
            tvTotalScore.text = splist
        }
        tvCorrectQuestions.text = correct.toString()
        tvWrongQuestion.text = inCorrect.toString()
        // Attempted counts only answered questions, that is correct plus incorrect.
        val i = inCorrect + correct
        tvQestionsAttempted.text = i.toString()

        // The zero guard keeps 0/0 from becoming NaN. For example, 2 correct out of 3 gives
        // 66.666…, which is shown as 66.67%, while the chart gets the truncated value 66.
        if (i > 0) {
            val percentage: Double = correct.fDiv(i).times(100)
            tvpercent.text = roundOffDecimal(percentage).toString() + "%"
            percentChart.progress = percentage.toInt()

        } else {
            tvpercent.text = "0%"
            percentChart.progress = 0
        }

        // time is taken as seconds. 3725 prints "01 hr 02 min 05 sec ", and 125 has no hours, so
        // it prints "02 min 05 sec ".
        val hours = time / 3600
        val minutes = (time % 3600) / 60
        val seconds = time % 60
        if (hours != 0) {
            val timeString: String =
                String.format("%02d hr %02d min %02d sec ", hours, minutes, seconds)
            tvResponseTime.text = timeString
        } else {
            val timeString: String = String.format("%02d min %02d sec ", minutes, seconds)
            tvResponseTime.text = timeString
        }

    }

    private fun roundOffDecimal(number: Double): Double {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    /**
     * Both operands become Double, so 2 fDiv 3 gives 0.666… rather than the integer 0.
     */
    private fun Int.fDiv(other: Int): Double = this.toDouble() / other.toDouble()
}
