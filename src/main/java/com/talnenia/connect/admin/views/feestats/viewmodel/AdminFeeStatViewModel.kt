package com.talnenia.connect.admin.views.feestats.viewmodel

import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.repository.AdminBatchRepository
import com.talnenia.connect.admin.repository.FeesRepository

class AdminFeeStatViewModel(private val adminBatchRepository: AdminBatchRepository, private val feesRepository: FeesRepository) : ViewModel()
