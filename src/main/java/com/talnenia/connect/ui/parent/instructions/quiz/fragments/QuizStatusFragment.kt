/*
 * Fills a five-column grid with one numbered cell per question in the hosting QuizActivity's
 * qList. Each cell's colour comes from two sources: the status stored for the question id in
 * ApplicationDao, and the answer held in QuizActivity.answerMap. The fragment reads both the
 * question list and the ViewPager vpPager from its activity, so the cast at view creation throws
 * in any other activity. Each tap passes the pager's current page and the tapped position to
 * MyPagerAdapter.recordAnswer.
 */
package com.talnenia.connect.ui.parent.instructions.quiz.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.abc.connect.R
import com.talnenia.connect.customviews.MyPagerAdapter
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import org.koin.android.ext.android.inject

/**
 * The quiz's questions by number, marked answered (on the server, or kept on the device only) or
 * not; tapping one records the answer on screen and goes to that question.
 */
class QuizStatusFragment : Fragment() {

    private val applicationDao: ApplicationDao by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_quiz_status, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is read once, when the view is created, and cells show questions by their index
        // in it.
        val questions = (requireActivity() as QuizActivity).qList
        val pager = requireActivity().findViewById<ViewPager>(R.id.vpPager)
        val list = view.findViewById<RecyclerView>(R.id.rvQuestionStatus)
        list.layoutManager = GridLayoutManager(context, 5)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = questions.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val number = TextView(parent.context)
                number.gravity = Gravity.CENTER
                // minHeight is in pixels, so the cells' height varies with screen density.
                number.minHeight = 120
                return object : RecyclerView.ViewHolder(number) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val number = holder.itemView as TextView
                val id = questions[position].id
                // The stored status is read again on every bind, and a question with no stored row
                // counts as status 0.
                val status = applicationDao.getQuestionStatusById(id)?.ques_status ?: 0
                // An answer counts as held only if at least one of its strings is not blank, so a
                // missing entry or a list such as ["", " "] gives false.
                val held = QuizActivity.answerMap[id]?.answer.orEmpty().any { it.isNotBlank() }
                // The status test comes first, so status 5 shows the accent colour even when an
                // answer is held. Status 1 or a held answer gives the answered colour, and
                // anything else gives white; for example, status 0 with answer ["B"] gives
                // correct_color.
                val colour = when {
                    status == 5 -> R.color.colorAccent
                    status == 1 || held -> R.color.correct_color
                    else -> R.color.white
                }
                number.text = (position + 1).toString()
                number.setBackgroundColor(ContextCompat.getColor(number.context, colour))
                // The pager's current page is read when the cell is tapped, not when it is bound,
                // and if the pager's adapter is not a MyPagerAdapter the tap does nothing.
                number.setOnClickListener {
                    (pager.adapter as? MyPagerAdapter)?.recordAnswer(pager.currentItem, position)
                }
            }
        }
    }
}
