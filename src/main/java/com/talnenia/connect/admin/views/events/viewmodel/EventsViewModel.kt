package com.talnenia.connect.admin.views.events.viewmodel

import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.repository.AdminEventsRepository

class EventsViewModel(private val adminEventsRepository: AdminEventsRepository) : ViewModel()
