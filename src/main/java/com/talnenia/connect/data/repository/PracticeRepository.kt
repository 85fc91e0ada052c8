package com.talnenia.connect.data.repository

import com.talnenia.connect.data.remote.ApiInterface

class PracticeRepository(private val apiInterface: ApiInterface)
