package com.talnenia.connect.admin.repository

import com.talnenia.connect.data.remote.ApiInterface

class FeesRepository(private val apiInterface: ApiInterface)
