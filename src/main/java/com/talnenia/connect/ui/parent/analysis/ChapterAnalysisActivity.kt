/*
 * Lists the chapter results of the current attempt in one list, either across all subjects or only
 * for the subject whose name arrives in the SUBJECT extra. onCreate registers the result and error
 * observers on quizFetchViewModel before calling getChapterAnalysis, so whichever reply comes
 * reaches them. Either reply hides the progress bar. The same extra serves as the toolbar title,
 * with "Chapters" when it is absent.
 */
package com.talnenia.connect.ui.parent.analysis

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters.ChapterAnalysisAdapter
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/**
 * The current attempt chapter by chapter, of every subject or of the one the SUBJECT extra names.
 */
class ChapterAnalysisActivity : AppCompatActivity() {

    private val quizFetchViewModel: QuizFetchViewModel by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_analysis_list)
        // Null when the screen is started without the extra; then the filter below keeps every
        // subject.
        val subject = intent.getStringExtra(SUBJECT)
        toolbarHelper.setToolbarBackButton(this, subject ?: "Chapters", true)
        val list = findViewById<RecyclerView>(R.id.rvAnalysis)
        list.layoutManager = LinearLayoutManager(this)

        quizFetchViewModel.chapterAnalysis().observe(this, Observer { subjects ->
            findViewById<ProgressBar>(R.id.pbAnalysis).visibility = View.GONE
            // Keeps the subjects whose name equals the extra, or all of them when it is null, and
            // concatenates their chapter lists in order. For example, subjects A with 3 chapters
            // and B with 2 and no extra give 5 rows; extra "B" gives 2.
            val chapters = subjects.filter { subject == null || it.subject == subject }.flatMap { it.chapters }
            // A new adapter on each delivery replaces the earlier rows; a tap on a chapter does
            // nothing.
            list.adapter = ChapterAnalysisAdapter(chapters) { }
        })
        quizFetchViewModel.subjectAnalysisError().observe(this, Observer {
            findViewById<ProgressBar>(R.id.pbAnalysis).visibility = View.GONE
            utils.showError(it)
        })
        quizFetchViewModel.getChapterAnalysis()
    }

    companion object {
        const val SUBJECT = "subject"
    }
}
