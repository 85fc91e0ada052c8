package com.talnenia.connect.admin.views.assignment.viewmodel

import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.repository.AssignmentsRepository

class AssignmentsViewModel(private val assignmentsRepository: AssignmentsRepository) : ViewModel()
