/*
 * Request body that names one class, and classId is a var so callers can set it after
 * construction.
 */
package com.talnenia.connect.model.liveclasses

import androidx.annotation.Keep

@Keep
data class ReqVideoDetails(

    var classId: String? = null
)
