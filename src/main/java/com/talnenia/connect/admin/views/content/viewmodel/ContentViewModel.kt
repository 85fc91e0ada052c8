package com.talnenia.connect.admin.views.content.viewmodel

import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.repository.AdminContentRepository

class ContentViewModel(private val adminContentRepository: AdminContentRepository) : ViewModel()
