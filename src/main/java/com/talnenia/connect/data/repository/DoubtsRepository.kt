package com.talnenia.connect.data.repository

import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

class DoubtsRepository(private val apiInterface: ApiInterface, private val utils: Utils)
