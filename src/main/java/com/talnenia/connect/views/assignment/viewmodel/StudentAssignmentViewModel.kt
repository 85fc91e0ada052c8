package com.talnenia.connect.views.assignment.viewmodel

import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.repository.UserRepository

class StudentAssignmentViewModel(private val userRepository: UserRepository) : ViewModel()
