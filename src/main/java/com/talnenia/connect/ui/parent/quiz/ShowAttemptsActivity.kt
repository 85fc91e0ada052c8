/*
 * Lists the attempts of one quiz. onCreate reads the quiz id from the intent, observes the attempt
 * list and the error stream of QuizViewModel, and then requests the list. Each reply hides the
 * progress bar and replaces the whole adapter. An empty reply shows the no-attempts text. A tap on
 * a finished attempt stores the quiz and attempt ids in Prefs before starting
 * QuizAnalysisActivity.
 */
package com.talnenia.connect.ui.parent.quiz

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.archive.ArchiveAttempt
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/**
 * The student's attempts of the quiz that the "quiz_id" extra names; a finished one opens its
 * analysis.
 */
class ShowAttemptsActivity : AppCompatActivity() {

    private val quizViewModel: QuizViewModel by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_attempts)
        toolbarHelper.setToolbarBackButton(this, "Attempts", true)
        // A missing extra becomes an empty id, which is still requested.
        val quizId = intent.getStringExtra(Constants.QUIZ_ID).orEmpty()
        val list = findViewById<RecyclerView>(R.id.rvAttempts)
        list.layoutManager = LinearLayoutManager(this)

        quizViewModel.getAttemptListData().observe(this, Observer { attempts ->
            findViewById<ProgressBar>(R.id.pbAttempts).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoAttempts).visibility = if (attempts.isEmpty()) View.VISIBLE else View.GONE
            // A new adapter is made for each reply, so a later reply rebuilds every row instead of
            // updating them.
            list.adapter = AttemptsAdapter(attempts) { attempt ->
                Prefs.putString(Constants.CURRENT_QUIZ_ID, quizId)
                // Both ids are written before the activity starts, so they are already in Prefs
                // when it opens.
                Prefs.putString(Constants.CURRENT_ATTEMPT_ID, attempt.id)
                utils.startNewActivity(this, null, QuizAnalysisActivity::class.java)
            }
        })
        // Errors of the attempt request arrive through batchError. They hide the progress bar but
        // leave any list already shown as it was.
        quizViewModel.batchError().observe(this, Observer {
            findViewById<ProgressBar>(R.id.pbAttempts).visibility = View.GONE
            utils.showError(it)
        })
        quizViewModel.getAllAttemptList(quizId)
    }

    private class AttemptsAdapter(
        private val attempts: List<ArchiveAttempt>,
        private val onClick: (ArchiveAttempt) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = attempts.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = TextView(parent.context)
            // The padding is in pixels, not dp, so rows look tighter on denser screens.
            row.setPadding(32, 32, 32, 32)
            // An anonymous holder is enough, because binding reaches the row through itemView.
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val attempt = attempts[position]
            val row = holder.itemView as TextView
            // Rows are numbered from their position, so the first item reads "Attempt 1" whatever
            // order the list arrives in.
            row.text = if (attempt.finished) {
                "Attempt ${position + 1} (${attempt.startedAt}): ${attempt.marks} marks, " +
                        "${attempt.correct} correct, ${attempt.incorrect} incorrect, ${attempt.unattempted} unattempted"
            } else {
                "Attempt ${position + 1} (${attempt.startedAt}): not finished"
            }
            // Unfinished attempts keep a listener that does nothing, so only finished ones open
            // the analysis.
            row.setOnClickListener { if (attempt.finished) onClick(attempt) }
        }
    }
}
