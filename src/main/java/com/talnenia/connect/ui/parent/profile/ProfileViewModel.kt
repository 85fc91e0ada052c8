package com.talnenia.connect.ui.parent.profile

import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.repository.UserRepository

class ProfileViewModel(private val userRepository: UserRepository) : ViewModel()
