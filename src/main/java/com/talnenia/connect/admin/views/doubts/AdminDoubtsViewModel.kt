package com.talnenia.connect.admin.views.doubts

import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.repository.AdminDoubtsRepository

class AdminDoubtsViewModel(private val adminDoubtsRepository: AdminDoubtsRepository) : ViewModel()
