/*
 * Asks the view model for the user's batches, then for the first batch's quizzes, and lists the
 * ongoing and then the completed ones as plain text rows. Each step answers through LiveData
 * observed with the view lifecycle owner, so the callbacks stop once the view is destroyed. A tap
 * starts QuizAttemptActivity with the quiz id.
 */
package com.talnenia.connect.views.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.abc.connect.R
import com.talnenia.connect.data.model.quiz.Quiz
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

/**
 * The quizzes of the student's first batch that have begun (ongoing, then completed); one opens
 * its scores.
 */
class QuizListFragment : Fragment() {

    // Bound by QuizListFragment_ViewBinding through ButterKnife.bind.
    lateinit var rvQuizList: RecyclerView
    lateinit var pbquizList: ProgressBar
    lateinit var ll_noQuizList: LinearLayout

    private val quizViewModel: QuizViewModel by inject()
    private val utils: Utils by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_quiz_list, container, false)
        // Binding must run here, before onViewCreated reads the lateinit views; reading one that
        // is unbound throws UninitializedPropertyAccessException.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set once; each showQuizzes call only swaps the adapter.
        rvQuizList.layoutManager = LinearLayoutManager(context)
        // Only batches[0] is used. With no batches the empty view shows and no quiz request is
        // made.
        quizViewModel.userBatchesResult().observe(viewLifecycleOwner, Observer { batches ->
            if (batches.isEmpty()) showQuizzes(emptyList()) else quizViewModel.getAllQuizzesForBatch(batches[0].id)
        })
        // Ongoing quizzes come first, then completed ones, in a single list.
        quizViewModel.quizResultForBatch().observe(viewLifecycleOwner, Observer { showQuizzes(it.ongoing + it.completed) })
        // Hides the progress bar so it does not spin after a failure, then shows the error.
        quizViewModel.batchError().observe(viewLifecycleOwner, Observer {
            pbquizList.visibility = View.GONE
            utils.showError(it)
        })
        // Starts the chain with the org id from Utils.
        quizViewModel.getAllBatchesForUser(utils.getOrgId())
    }

    private fun showQuizzes(quizzes: List<Quiz>) {
        pbquizList.visibility = View.GONE
        ll_noQuizList.visibility = if (quizzes.isEmpty()) View.VISIBLE else View.GONE
        // A new adapter on each call, closed over this list of quizzes.
        rvQuizList.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = quizzes.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val row = TextView(parent.context)
                // Padding is in pixels, not dp, so its size varies with screen density.
                row.setPadding(32, 32, 32, 32)
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return object : RecyclerView.ViewHolder(row) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val quiz = quizzes[position]
                (holder.itemView as TextView).text = quiz.quizName
                holder.itemView.setOnClickListener {
                    // Started from the fragment, with the quiz id under "quizid".
                    startActivity(Intent(context, QuizAttemptActivity::class.java).putExtra("quizid", quiz.id))
                }
            }
        }
    }
}
