package com.talnenia.connect.admin.repository

import com.talnenia.connect.data.remote.ApiInterface

class AdminEventsRepository(private val apiInterface: ApiInterface)
