/*
 * Shows one row per chapter with its id, a correct-over-total count, an accuracy bar and a
 * percentage, and reports a tap on a row through onClick. onCreateViewHolder inflates the row and
 * gives the callback to the ViewHolder. onBindViewHolder hands the item at that position to
 * bindData, which does all the arithmetic. A chapter with no answers skips the division and shows
 * 0.
 */
package com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.data.model.analysis.EachChapter

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_chapter_analysis_recycler.view.*

class ChapterAnalysisAdapter(
    private val quesList: List<EachChapter>,
    private val onClick: (EachChapter) -> Unit
) : RecyclerView.Adapter<ChapterAnalysisAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(quesList[position])
    }

    override fun getItemCount(): Int = quesList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_chapter_analysis_recycler,
                parent,
                false
            )
        return ViewHolder(view, onClick)
    }

    class ViewHolder(
        override val containerView: View,
        private val onClick: (EachChapter) -> Unit
    ) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(chapterAnalysis: EachChapter) {
            containerView.chapter_name.text = chapterAnalysis.id
            // Total answered in the chapter. A zero here takes the else branch, so no division by
            // zero can produce NaN.
            val questionsCount: Int = chapterAnalysis.correct + chapterAnalysis.inCorrect
            containerView.correctIncorrect.text = "${chapterAnalysis.correct}/$questionsCount"
            if (questionsCount > 0) {
                val percentage: Double = chapterAnalysis.correct.fDiv(questionsCount) * 100.0
                containerView.accuracy_data.progress = percentage.toInt()
                // Example: 2 correct and 1 incorrect give 66.666..., so the bar gets 66 because
                // toInt truncates, while the text shows 66.67% after rounding up.
                containerView.valuePercentage.text = "${roundOffDecimal(percentage)}%"
            } else {
                containerView.accuracy_data.progress = 0
                containerView.valuePercentage.text = "0%"
            }
            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows.
            containerView.setOnClickListener { onClick(chapterAnalysis) }
        }

    private fun roundOffDecimal(number: Double): Double {
        // Fixed symbols so the formatted text always parses back as a double
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        // CEILING rounds the dropped digits upward, so 12.341 becomes 12.35 rather than 12.34.
        df.roundingMode = RoundingMode.CEILING
        // Returning a Double means whole values print with a trailing .0: 4 of 4 correct shows as
        // 100.0%.
        return df.format(number).toDouble()
    }

        private fun Int.fDiv(divisor: Int): Double {
        // Converts before dividing, so 2 over 3 gives 0.666... instead of integer 0.
        return this.toDouble() / divisor
    }
    }}
