/*
 * Holds a Utils and declares no methods.
 */
package com.talnenia.connect.download.repository

import com.talnenia.connect.utils.Utils

class DownloadRepository(private val utils: Utils)
