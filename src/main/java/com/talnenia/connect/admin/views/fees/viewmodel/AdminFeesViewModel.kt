package com.talnenia.connect.admin.views.fees.viewmodel

import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.repository.FeesRepository

class AdminFeesViewModel(private val feesRepository: FeesRepository) : ViewModel()
