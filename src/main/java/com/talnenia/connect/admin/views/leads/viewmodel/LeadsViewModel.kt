package com.talnenia.connect.admin.views.leads.viewmodel

import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.repository.AdminLeadsRepository

class LeadsViewModel(private val adminLeadsRepository: AdminLeadsRepository) : ViewModel()
