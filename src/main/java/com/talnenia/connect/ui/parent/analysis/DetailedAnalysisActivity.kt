/*
 * Shows the detailed per-question analysis of a quiz in a pager with one tab. On create it asks
 * the shared quiz view model for the detailed analysis and observes the result. Each response is
 * cached in Hawk under "current_user_response", and then the tab pager is built, which also hides
 * the progress view. Errors from the view model go to the shared error display.
 */
package com.talnenia.connect.ui.parent.analysis

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.abc.connect.R
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.ui.parent.analysis.fullanalysis.fragments.IndividualAnalysisFragment
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_detailed_analysis.*
import org.koin.android.ext.android.inject

class DetailedAnalysisActivity : AppCompatActivity() {

    private val quizFetchViewModel: QuizFetchViewModel by inject()
    private val utils: Utils by inject()
    /**
     * This is the argument key handed to the page fragment, and the value sent with it is always
     * the fixed string "humans".
     */
    private val ARG_CAUGHT = "analysis_data"
    private val analysisData = "subject_analysis_data"


    private val toolbarHelper: ToolbarHelper by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed_analysis)

        tvToolbarHeading.text = "Detailed Analysis"
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        quizFetchViewModel.getDetailedAnalysis()
        quizFetchViewModel.getDetailedData().observe(this, Observer {
            // A non-blank message means the solutions are held back. The toast is only a notice:
            // the response is still cached and the tabs are still built.
            if(!it.message.isBlank())
            {
                Toast.makeText(
                    this@DetailedAnalysisActivity,
                    "Solution will be release after exam",
                    Toast.LENGTH_SHORT
                ).show()
            }
            // The response is cached before the tabs are built, so it is already stored when the
            // pager is set up.
            Hawk.put("current_user_response",it)
            setTabsForAnalysis()
        })
        quizFetchViewModel.subjectAnalysisError().observe(this, Observer {
            utils.showError(it)
        })
    }

    private fun setTabsForAnalysis() {

        val pages = FragmentPagerItems.with(this)
            .add(
                R.string.all_question_view,
                IndividualAnalysisFragment::class.java,
                Bundler().putString(ARG_CAUGHT, "humans").get()
            )
        val list = Hawk.get<List<Any>>(analysisData)


        // The adapter is built on every emission, so a repeated response replaces the pager's
        // adapter with a fresh one.
        val adapter = FragmentPagerItemAdapter(supportFragmentManager, pages.create())
        viewpager.adapter = adapter
        viewpagerTab.setViewPager(viewpager)

        progress_view.visibility = View.GONE
    }



}
