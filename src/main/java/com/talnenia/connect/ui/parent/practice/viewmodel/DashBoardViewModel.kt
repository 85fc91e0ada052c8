package com.talnenia.connect.ui.parent.practice.viewmodel

import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.repository.PracticeRepository

class DashBoardViewModel(private val practiceRepository: PracticeRepository) : ViewModel()
