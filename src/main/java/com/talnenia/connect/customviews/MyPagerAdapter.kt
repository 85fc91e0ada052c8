/*
 * Builds one quiz page per question and keeps the answers in QuizActivity's static fields, which
 * recordAnswer and the pages share. Because those fields are static, a new adapter first clears
 * any answers left from an earlier quiz. It then refills qIdList in question order and answerMap
 * from the resumed responses. recordAnswer copies one question's stored entry into QuizActivity's
 * current-answer fields and posts a MessageEvent carrying the page to jump to.
 */
package com.talnenia.connect.customviews

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.quiz.Question
import com.talnenia.connect.data.model.quiz.Type
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.model.quiz.AnswersType
import com.talnenia.connect.model.quiz.DataItem
import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.events.MessageEvent
import com.talnenia.connect.views.quiz.QuizMcqFragment
import com.talnenia.connect.views.quiz.QuizNumeralsFragment
import com.talnenia.connect.views.quiz.QuizScqFragment
import org.greenrobot.eventbus.EventBus

/**
 * The quiz's pages, one per question in order: a numeric, single-choice or multiple-choice page.
 * It starts the pages' shared answers afresh, or from the responses of a resumed attempt for the
 * questions in answered, and keeps the passage texts where the pages read them.
 */
class MyPagerAdapter(
    fragmentManager: FragmentManager,
    private val questions: ArrayList<Question>,
    private val passages: HashMap<String, Type>,
    resumed: ArrayList<RespResumeQuiz>,
    answered: ArrayList<String>
) : SmartFragmentStatePagerAdapter(fragmentManager) {

    init {
        QuizActivity.answerMap.clear()
        QuizActivity.qIdList.clear()
        questions.forEach { QuizActivity.qIdList.add(it.id) }
        val types = questions.associate { it.id to it.questionType }
        // Only questions listed in answered are restored; when several resumed attempts answer one
        // question, the last one read wins because later writes overwrite its map entry.
        for (attempt in resumed) {
            for (response in attempt.responses.orEmpty()) {
                if (response.questionId !in answered) continue
                val entry = AnswersType()
                entry.type = types[response.questionId]
                // A numeric answer becomes a one-element list, so "42" gives ["42"]; other types
                // copy the options list. A response whose question is not in questions gets a null
                // type and is stored as options.
                entry.answer = if (entry.type == Constants.NUMERIC) arrayListOf(response.answer.orEmpty())
                else ArrayList(response.options.orEmpty())
                entry.status = 1
                QuizActivity.answerMap[response.questionId] = entry
            }
        }
        // Each passage's body is stored in a new HashMap under the same key, with a null body
        // saved as an empty string.
        Hawk.put(Constants.PASSAGEQUESTION, HashMap(passages.mapValues { it.value.pBody.orEmpty() }))
    }

    override fun getCount(): Int = questions.size

    override fun getItem(position: Int): Fragment {
        val question = questions[position]
        // Any type other than SCQ or NUMERIC, null included, gets the multiple-choice page.
        val fragment = when (question.questionType) {
            Constants.SCQ -> QuizScqFragment()
            Constants.NUMERIC -> QuizNumeralsFragment()
            else -> QuizMcqFragment()
        }
        val item = DataItem(question.id, question.body, question.questionType, passages.containsKey(question.id), question.options)
        fragment.arguments = Bundle().apply {
            putSerializable(Constants.QUIZQUESTION, item)
            // QUENO counts from one: page 0 shows question 1.
            putInt("QUENO", position + 1)
        }
        return fragment
    }

    /**
     * Makes the answer the page at position holds the quiz screen's current answer and posts it
     * as a MessageEvent, which records it on the server and in the database and then shows the
     * page at jumpTo (-1 stays).
     */
    fun recordAnswer(position: Int, jumpTo: Int = -1) {
        val question = questions[position]
        val entry = QuizActivity.answerMap[question.id]
        val chosen = entry?.answer.orEmpty()
        val numeric = question.questionType == Constants.NUMERIC
        QuizActivity.questionId = question.id
        QuizActivity.questionType = when (question.questionType) {
            Constants.SCQ -> Constants.SCQQUESTION
            Constants.NUMERIC -> Constants.NUMERALSQUESTION
            else -> Constants.MCQQUESTIONS
        }
        // All three answer fields get the same stored answer whatever the type; an unanswered
        // question leaves them empty.
        QuizActivity.scqOption = chosen.firstOrNull().orEmpty()
        QuizActivity.numeralsOption = chosen.firstOrNull().orEmpty()
        QuizActivity.mcqOptionList = LinkedHashSet(chosen)
        // Numeric questions send the value in answer and no options; other types send the options
        // and an empty answer. responseTime is 0 when no entry exists.
        QuizActivity.answermap = hashMapOf(
            "attemptId" to Prefs.getString(Constants.CURRENT_ATTEMPT_ID, ""),
            "quizId" to Prefs.getString(Constants.CURRENT_QUIZ_ID, ""),
            "questionId" to question.id,
            "questionType" to question.questionType.orEmpty(),
            "options" to if (numeric) arrayListOf() else ArrayList(chosen),
            "answer" to if (numeric) chosen.firstOrNull().orEmpty() else "",
            "responseTime" to (entry?.time ?: 0L)
        )
        EventBus.getDefault().post(MessageEvent(jumpTo))
    }
}
