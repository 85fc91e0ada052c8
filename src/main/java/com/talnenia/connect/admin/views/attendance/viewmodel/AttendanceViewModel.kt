package com.talnenia.connect.admin.views.attendance.viewmodel

import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.repository.AdminAttendanceRepository

class AttendanceViewModel(private val adminAttendanceRepository: AdminAttendanceRepository) : ViewModel()
