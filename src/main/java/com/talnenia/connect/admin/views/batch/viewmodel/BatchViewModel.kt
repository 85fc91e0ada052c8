package com.talnenia.connect.admin.views.batch.viewmodel

import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.repository.AdminBatchRepository

class BatchViewModel(private val adminBatchRepository: AdminBatchRepository) : ViewModel()
