/*
 * Lists the current attempt's results per subject, fetched through quizFetchViewModel after the
 * result and error observers are registered; either reply hides the progress bar. Tapping a
 * subject opens ChapterAnalysisActivity with that subject's name in the SUBJECT extra. That screen
 * uses the extra both as its title and as the filter over its chapters.
 */
package com.talnenia.connect.ui.parent.analysis

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters.SubjectAnalysisAdapter
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/**
 * The current attempt subject by subject: correct, incorrect and unattempted questions. A subject
 * opens its chapters.
 */
class SubjectAnalysis : AppCompatActivity() {

    private val quizFetchViewModel: QuizFetchViewModel by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_analysis_list)
        toolbarHelper.setToolbarBackButton(this, "Subjects", true)
        val list = findViewById<RecyclerView>(R.id.rvAnalysis)
        list.layoutManager = LinearLayoutManager(this)

        quizFetchViewModel.subjectAnalysis().observe(this, Observer { subjects ->
            findViewById<ProgressBar>(R.id.pbAnalysis).visibility = View.GONE
            // Rebuilt on each delivery. The subject field passed on is the same field
            // ChapterAnalysisActivity matches each entry's subject against, so the names must
            // agree exactly.
            list.adapter = SubjectAnalysisAdapter(subjects) { subject ->
                startActivity(Intent(this, ChapterAnalysisActivity::class.java).putExtra(ChapterAnalysisActivity.SUBJECT, subject.subject))
            }
        })
        // The same error stream the chapter screen observes; the message is shown as given.
        quizFetchViewModel.subjectAnalysisError().observe(this, Observer {
            findViewById<ProgressBar>(R.id.pbAnalysis).visibility = View.GONE
            utils.showError(it)
        })
        quizFetchViewModel.getSubjectAnalysis()
    }
}
