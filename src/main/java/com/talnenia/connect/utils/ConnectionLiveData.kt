package com.talnenia.connect.utils

import android.content.Context
import androidx.lifecycle.LiveData

/**
 * Whether the device is online.
 */
class ConnectionLiveData(private val context: Context) : LiveData<Boolean>()
