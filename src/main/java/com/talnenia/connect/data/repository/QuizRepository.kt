package com.talnenia.connect.data.repository

import com.talnenia.connect.data.remote.ApiInterface

class QuizRepository(private val apiInterface: ApiInterface)
