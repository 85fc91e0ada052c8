package com.talnenia.connect.admin.views.enquiry.viewmodel

import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.repository.AdminEnquiryRepository

class EnquiryViewModel(private val adminEnquiryRepository: AdminEnquiryRepository) : ViewModel()
