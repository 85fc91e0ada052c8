/*
 * Lists a test's questions as numbered rows with response time and a check, cross or unattempted
 * icon, and reports taps through onClick. onCreateViewHolder stores the parent's context in the
 * adapter. onBindViewHolder passes that context to bindData so it can load drawables, so a holder
 * must be created before any bind reads it. RecyclerView's create-then-bind order provides this.
 * bindData picks the icon from the visit flag, the responses, the typed answer and correctness,
 * and for Passage questions from their sub-questions.
 */
package com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.data.model.analysis.QuestionS

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_individual_recycler.view.*

class IndividualAdapter(
    private val quesList: List<QuestionS>,
    private val onClick: (QuestionS) -> Unit
) : RecyclerView.Adapter<IndividualAdapter.ViewHolder>() {
    // Set on each onCreateViewHolder call. Because it is lateinit, reading it before one of those
    // calls has run throws.
    lateinit var context: Context

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(quesList[position], context)
    }

    override fun getItemCount(): Int = quesList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_individual_recycler,
                parent,
                false
            )
        return ViewHolder(view, onClick)
    }

    class ViewHolder(
        override val containerView: View,
        private val onClick: (QuestionS) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(repository: QuestionS, context: Context) {
            val position = adapterPosition
            // adapterPosition is 0-based, so the first row reads # 1.
            containerView.question_number.text = "# ${position + 1}"
            containerView.time_your.text = "${repository.responseTime} sec"

            // A visited question counts as answered if it has responses or a non-blank typed answer
            if (repository.isVisit &&
                (repository.responses.isEmpty().not() || repository.attmptedAnswer.isNullOrBlank().not())
            ) {
                // Only visited questions with responses or a typed answer reach here, and
                // isCorrect alone picks the check or the cross.
                if (repository.isCorrect) {
                    containerView.imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_1))
                } else {
                    containerView.imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_x))
                }
            } else {
                // Questions with no responses are judged below; a non-visited question that has
                // responses is shown as unattempted.
                if (repository.responses.isEmpty()) {
                    // Only Passage questions look at their sub-questions. Any other type with no
                    // responses is shown as unattempted.
                    if (repository.questionType == "Passage") {
                        if (repository.questions.size > 0) {
                            // Passage is correct only if every answered sub-question is correct
                            var isUnattempted = true
                            var isAttempted = false
                            // Walks the sub-questions in order. Example: answered sub-questions
                            // that are correct, incorrect, correct set isUnattempted to false,
                            // then set isAttempted to false at the second and break, which gives a
                            // cross. If no visited sub-question has responses, isUnattempted stays
                            // true and the unattempted icon is shown.
                            for (i in repository.questions.indices) {
                                if (repository.questions[i].isVisit) {
                                    // Unlike the outer check, a typed answer alone does not count
                                    // here. Only responses mark a sub-question as answered.
                                    if (repository.questions[i].responses.isEmpty().not()) {
                                        isUnattempted = false
                                        if (repository.questions[i].isCorrect) {
                                            isAttempted = true
                                        } else {
                                            isAttempted = false
                                            break
                                        }
                                    }
                                }
                            }
                            if (isUnattempted.not()) {
                                if (isAttempted) {
                                    containerView.imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_1))
                                } else {
                                    containerView.imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_x))
                                }
                            } else {
                                containerView.imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unattempted_icon))
                            }
                        } else {
                            // A Passage with no sub-questions has nothing to judge.
                            containerView.imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unattempted_icon))
                        }
                    } else {
                        containerView.imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unattempted_icon))
                    }

                } else {
                    containerView.imgCorrect.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.unattempted_icon))
                }
            }
            // Set again on each bind so a tap reports the question this row now shows.
            containerView.setOnClickListener { onClick(repository) }
        }
    }
}
