package com.talnenia.connect.data.repository

import com.talnenia.connect.data.remote.ApiInterface

class UserRepository(private val apiInterface: ApiInterface)
