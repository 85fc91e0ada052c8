package com.talnenia.connect.ui.parent.instructions.quiz

import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.repository.QuizRepository

class QuizFetchViewModel(private val quizRepository: QuizRepository) : ViewModel()
