/*
 * Shows one card per subject with correct, incorrect and unattempted counts, both as text labels
 * and as a pie chart, and reports taps on a card through onClick. Each bind sets every view from
 * the SubjectAnalysis at that position, so a recycled card keeps nothing from its previous
 * subject.
 */
package com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.data.model.analysis.SubjectAnalysis

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_subject_recycler.view.*

class SubjectAnalysisAdapter(
    private val quesList: List<SubjectAnalysis>,
    private val onClick: (SubjectAnalysis) -> Unit
) : RecyclerView.Adapter<SubjectAnalysisAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(quesList[position])
    }

    override fun getItemCount(): Int = quesList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_subject_recycler,
                parent,
                false
            )
        return ViewHolder(view, onClick)
    }

    class ViewHolder(
        override val containerView: View,
        private val onClick: (SubjectAnalysis) -> Unit
    ) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {


        fun bindData(repository: SubjectAnalysis){

            containerView.correct_answers.text = "Correct ${repository.correct}"
            containerView.in_correct_answers.text = "Incorrect ${repository.incorrect}"
            containerView.unAttempted_que.text = "Unattempted ${repository.unattempted}"
            containerView.subject_name.text = repository.subject
            // Data points go in the order correct, incorrect, unattempted. The slice colors set
            // two lines below follow the same order, so reordering one list means reordering the
            // other.
            containerView.pieChart.setDataPoints(floatArrayOf(repository.correct.toFloat(), repository.incorrect.toFloat(), repository.unattempted.toFloat()))
            containerView.pieChart.setCenterColor(R.color.white)
            // These are color resource ids from R.color, passed without being resolved through a
            // context.
            containerView.pieChart.setSliceColor(intArrayOf(R.color.correct_color, R.color.incorrect_color, R.color.unattempted_color))

            // The whole card is the tap target, and the listener is replaced on every bind.
            containerView.setOnClickListener { onClick(repository) }
        }
    }
}
