/*
 * Both buttons end in close(), which dismisses the dialog and posts ResumeTimerEvent on the
 * default EventBus. The flag button first records the question and calls QuizActivity's flag API.
 */
package com.talnenia.connect.views.flagquestion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.abc.connect.R
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import com.talnenia.connect.utils.events.ResumeTimerEvent
import org.greenrobot.eventbus.EventBus

/**
 * Asks whether to report the question on screen as wrong; either way the quiz timer runs again
 * when it closes.
 */
class FlagQuestionDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_flag_question, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btFlagQuestion).setOnClickListener {
            // The dialog must be shown from QuizActivity; any other host throws ClassCastException
            // here.
            val quiz = requireActivity() as QuizActivity
            val pager = quiz.findViewById<ViewPager>(R.id.vpPager)
            // The pager's current page indexes qList, so the flagged question is the one on
            // screen. Its id and type go into QuizActivity's shared fields before
            // callFlagQuestionsApi runs.
            QuizActivity.flagQuestionId = quiz.qList[pager.currentItem].id
            QuizActivity.flagQuestionType = "Question"
            quiz.callFlagQuestionsApi()
            close()
        }
        view.findViewById<View>(R.id.btCancelFlag).setOnClickListener { close() }
    }

    private fun close() {
        dismiss()
        EventBus.getDefault().post(ResumeTimerEvent())
    }
}
