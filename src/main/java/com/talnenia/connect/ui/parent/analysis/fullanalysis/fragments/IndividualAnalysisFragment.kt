/*
 * Lists the top-level questions of the stored analysis and opens a review fragment for the one
 * tapped. Review numbering uses a flattened list in which each non-empty passage is replaced by
 * its sub-questions, so numbers count reviewable items rather than rows. A passage with several
 * parts first offers a dialog of its parts. Any other tap reviews the single part or the question
 * itself. Each review is added over the activity's content and pushed on the back stack.
 */
package com.talnenia.connect.ui.parent.analysis.fullanalysis.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.data.model.analysis.QuestionS
import com.talnenia.connect.ui.parent.analysis.fragments.QuestionMCQReviewFragment
import com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters.IndividualAdapter
import com.talnenia.connect.utils.Constants

/**
 * Every question of the attempt kept under "current_user_response", answered right, wrong or not
 * at all; a question opens its review, a passage of several questions asks which one to open.
 */
class IndividualAnalysisFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_individual_analysis, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val questions = Hawk.get<DetailedAnalysis>(Constants.CURRENT_USER_RESPONSE).questions
        // For example, [Q1, passage{P1, P2}, Q2] becomes [Q1, P1, P2, Q2], so P2 is number 3 and
        // Q2 is the last. A passage without parts stays as one entry.
        val reviewable = questions.flatMap { if (it.questionType == Constants.PASSAGE && it.questions.isNotEmpty()) it.questions else listOf(it) }
        val list = view.findViewById<RecyclerView>(R.id.rvIndividual)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = IndividualAdapter(questions) { question ->
            val parts = if (question.questionType == Constants.PASSAGE) question.questions else emptyList()
            if (parts.size > 1) {
                AlertDialog.Builder(requireContext())
                    .setItems(parts.map { "Question ${reviewable.indexOf(it) + 1}" }.toTypedArray()) { _, which -> review(parts[which], reviewable) }
                    .show()
            } else {
                // A passage with exactly one part reviews that part; any other entry reviews
                // itself.
                review(parts.firstOrNull() ?: question, reviewable)
            }
        }
    }

    private fun review(shown: QuestionS, reviewable: List<QuestionS>) {
        // 1-based position in the flattened list. The third argument tells the review whether this
        // is the last reviewable question.
        val number = reviewable.indexOf(shown) + 1
        requireActivity().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, QuestionMCQReviewFragment.newInstance(shown, number, number == reviewable.size))
            .addToBackStack(null)
            .commit()
    }
}
