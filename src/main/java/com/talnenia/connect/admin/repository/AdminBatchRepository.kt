package com.talnenia.connect.admin.repository

import com.talnenia.connect.data.remote.ApiInterface

class AdminBatchRepository(private val apiInterface: ApiInterface)
