package com.talnenia.connect.ui.parent.doubts

import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.repository.DoubtsRepository

class DoubtsViewModel(private val doubtsRepository: DoubtsRepository) : ViewModel()
