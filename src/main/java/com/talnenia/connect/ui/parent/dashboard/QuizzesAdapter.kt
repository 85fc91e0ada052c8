/*
 * Binds a list of Quiz items to cards in a RecyclerView. The constructor's type string picks one
 * layout mode for every row: "ongoing", "upcoming" or "completed". Ongoing rows show a give-test
 * button, which calls the supplied onClick lambda, and a view-attempts button. Completed rows show
 * a finish flag, and tapping the card opens ShowAttemptsActivity. Both attempt paths pass the
 * quiz's id as the "quiz_id" extra.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.data.model.quiz.Quiz
import com.talnenia.connect.ui.parent.quiz.ShowAttemptsActivity
import com.talnenia.connect.utils.Utils

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.quiz_category_layout.view.*

class QuizzesAdapter(
    private val quizList: List<Quiz>,
    private val context: Context,
    private val type: String,
    private val utils: Utils,
    private val onClick: (Quiz) -> Unit
) :
    RecyclerView.Adapter<QuizzesAdapter.ViewHolder>() {

    // Context, utils and type are the same for every row, so each holder takes the same branch in
    // bindData.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bindData(quizList[position], context, utils, type)

    }

    override fun getItemCount(): Int {
        return quizList.size
    }

    // Inflates with attachToRoot false because RecyclerView attaches the view itself. The click
    // lambda is handed to every holder.
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.quiz_category_layout, parent, false),onClick
        )


    class ViewHolder(override val containerView: View, private val onClick: (Quiz) -> Unit) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bindData(
            repository: Quiz,
            context: Context,
            utils: Utils,
            type: String
        ) {
            containerView.tvHeading.text = repository.quizName
            // For example, quizStarts "10:00" and quizEnds "11:00" give "10:00 - 11:00".
            containerView.tvDate.text = repository.quizStarts+ " - "+repository.quizEnds
            // A quizDuration of "30" shows as "30 mins, ".
            containerView.tvDuration.text = repository.quizDuration+ " mins, "

            // If type matches none of the three strings, the visibilities and listeners stay as
            // inflated or as left by the holder's previous binding.
            if (type == "ongoing") {
                containerView.cdGiveTest.visibility = View.VISIBLE
                containerView.cdViewAttempts.visibility = View.VISIBLE
                containerView.imgFinishFlag.visibility = View.GONE

                // The listeners are set again on each bind, so a recycled holder always acts on
                // its current quiz.
                containerView.cdGiveTest.setOnClickListener { onClick(repository) }
                containerView.cdViewAttempts.setOnClickListener (object: View.OnClickListener{
                    override fun onClick(p0: View?) {
                        val intent = Intent(context, ShowAttemptsActivity::class.java)
                        intent.putExtra("quiz_id", repository.id)
                        context.startActivity(intent)
                    }
                })

            } else if (type == "upcoming") {
                // Upcoming rows hide both buttons and the flag, and they get no click listeners.
                containerView.cdGiveTest.visibility = View.GONE
                containerView.cdViewAttempts.visibility = View.GONE
                containerView.imgFinishFlag.visibility = View.GONE
                val color = ContextCompat.getColor(context, R.color.soonBoxColor)


            } else if (type == "completed") {


                containerView.cdGiveTest.visibility = View.GONE
                containerView.cdViewAttempts.visibility = View.GONE
                containerView.imgFinishFlag.visibility = View.VISIBLE


                // The completed path attaches the attempts screen to the whole card rather than to
                // the hidden cdViewAttempts button.
                containerView.quiz_card.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        val intent = Intent(context, ShowAttemptsActivity::class.java)
                        intent.putExtra("quiz_id", repository.id)
                        context.startActivity(intent)
                    }
                })


            }



        }

    }
}
