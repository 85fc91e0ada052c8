package com.talnenia.connect.admin.repository

import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

class AdminEventsRepository(private val apiInterface: ApiInterface, private val utils: Utils)
