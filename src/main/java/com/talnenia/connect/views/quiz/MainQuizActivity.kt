package com.talnenia.connect.views.quiz

import com.talnenia.connect.ui.parent.instructions.quiz.QuizActivity

/**
 * The question pages call the quiz screen they run in MainQuizActivity: it is QuizActivity, whose
 * companion holds what they share.
 */
typealias MainQuizActivity = QuizActivity
