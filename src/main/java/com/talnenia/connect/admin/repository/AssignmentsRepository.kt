package com.talnenia.connect.admin.repository

import com.talnenia.connect.data.remote.ApiInterface

class AssignmentsRepository(private val apiInterface: ApiInterface)
