/*
 * A ViewModel holding a DownloadRepository; it declares no state or methods.
 */
package com.talnenia.connect.download.viewmodel

import androidx.lifecycle.ViewModel
import com.talnenia.connect.download.repository.DownloadRepository

class DownloadViewModel(private val downloadRepository: DownloadRepository) : ViewModel()
