package com.talnenia.connect.data.repository

import com.talnenia.connect.data.remote.ApiInterface

class DoubtsRepository(private val apiInterface: ApiInterface)
